package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.image.Image

/**
 * A frame together with additional information about how it was produced
 *
 * @property androidImage the event image
 * @property androidImageTimestamp timestamp from android
 * @property camera the image source
 * @property rotation the images rotation
 */
open class CameraFrameAndroid internal constructor(
        internal val androidImage: Image,
        internal val androidImageTimestamp: Long,
        override val camera: Camera,
        override val rotation: Rotation = camera.imageToScreenRotation()
) : CameraFrame {

    /**
     * Each frame instance draws its own uid.
     */
    override val uid: Long = Event.uid()

    /**
     * The Android timestamp is in nanoseconds, so 2_500_000_000 becomes 2.5 seconds.
     */
    override val timestamp: Double
        get() = androidImageTimestamp.toDouble() / 1000000000

    override val image: Image
        get() = androidImage

    /**
     * Reference counting is forwarded to the image, so the frame and its image share one count.
     */
    override fun release() {
        androidImage.release()
    }

    override fun retain() {
        androidImage.retain()
    }
}
