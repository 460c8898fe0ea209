/*
 * A camera frame whose retain and release first run the CameraFrame defaults and then pass the
 * same call to its image, when there is one, so the image is kept and freed along with the frame.
 */
package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.image.Image

data class FrameCopy (
    override val image: Image?,
    override val camera: Camera,
    override val rotation: Rotation,
    override val timestamp: Double,
    override val uid: Long = Event.uid(),
) : CameraFrame {
    override fun retain() {
        super<CameraFrame>.retain()
        image?.retain()
    }

    override fun release() {
        super<CameraFrame>.release()
        image?.release()
    }
}
