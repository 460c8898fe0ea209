/*
 * A second internal placeholder CameraFrame whose fields equal InitialSeed's, with no image, a
 * default Camera, zero rotation, NEVER and uid -1. It is still a separate object, so the two can
 * be told apart by reference.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image
import com.rennorel.engine.time.NEVER

internal object NoProcessingSeed : CameraFrame {
    override val image: Image? = null
    override val camera = Camera()
    override val rotation = Rotation.Rotate0Degree
    override val timestamp = NEVER
    override val uid = -1L
}
