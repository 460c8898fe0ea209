/*
 * Carries a camera frame's serializable metadata plus an optional image that serialization skips.
 * The internal copy constructor takes only camera, rotation and timestamp, so the copy draws a new
 * uid from Event.uid() and starts with no image attached.
 */
package com.rennorel.engine.camera.internal

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.image.Image
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class CameraFrameMeta(
    override val camera: Camera,
    override val rotation: Rotation,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid()
) : CameraFrame {
    @Transient
    override var image: Image? = null
        internal set

    internal constructor(frame: CameraFrame) : this(
        camera = frame.camera,
        rotation = frame.rotation,
        timestamp = frame.timestamp
    )

    /**
     * Retain and release forward to the image and do nothing while no image is set.
     */
    override fun retain() {
        image?.retain()
    }

    override fun release() {
        image?.release()
    }
}
