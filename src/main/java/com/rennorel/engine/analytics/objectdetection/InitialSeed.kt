/*
 * A shared placeholder CameraFrame visible only inside this module. It has no image, a default
 * Camera, zero rotation, a NEVER timestamp and a uid of -1.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image
import com.rennorel.engine.time.NEVER

internal object InitialSeed : CameraFrame {
    override val image: Image? = null
    override val camera = Camera()
    override val rotation = Rotation.Rotate0Degree
    override val timestamp = NEVER
    override val uid = -1L
}
