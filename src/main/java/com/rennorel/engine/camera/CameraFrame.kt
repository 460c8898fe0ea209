package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.image.Image
import com.rennorel.engine.lifecycle.Reference

/**
 * A frame together with additional information about the camera
 */
interface CameraFrame : PublicEvent, Reference {

    /**
     * Because the companion is the event spec, the bare name CameraFrame can be passed wherever a
     * PublicEventSpec<CameraFrame> is expected.
     */
    companion object : PublicEventSpec<CameraFrame> by CameraFrameEventSpec(
        "A frame together with additional information about the camera")

    /**
     * The image source
     */
    val camera: Camera

    /**
     * The event image
     */
    val image: Image?

    /**
     * Rotation of the image data
     */
    val rotation: Rotation
}
