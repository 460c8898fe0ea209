/*
 * Holds a concrete CameraFrame whose camera, rotation, timestamp and uid are serialized through
 * CameraFrameSerializer. It can be copied from any frame, and the copy gets a fresh uid.
 */
package com.rennorel.engine.camera.serialization

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.image.Image
import kotlinx.serialization.Serializable

@Serializable(CameraFrameSerializer::class)
public data class SerializedCameraFrame(
    override val camera: Camera,
    override val rotation: Rotation,

    override val timestamp: Double,
    override val uid: Long,
) : CameraFrame {
    /**
     * The source frame's uid is dropped and replaced with a new value from Event.uid().
     */
    public constructor(frame: CameraFrame): this(frame.camera, frame.rotation, frame.timestamp, Event.uid())

    /**
     * Not a constructor property, so it never goes through the serializer and always starts null.
     */
    override var image: Image? = null
        private set
}
