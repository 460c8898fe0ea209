package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Frame metadata together with additional information about the camera
 *
 * @property timestamp see [CameraFrame]
 * @property camera see [Camera]
 * @property rotation the camera frame rotation
 * @property floorY *(optional)* the floor plane Y coordinate in 3D space.
 * @property uid the unique id of this event
 */
@Serializable
public class FrameMeta(
    public override val timestamp: Double,
    public val camera: Camera,
    public val rotation: Rotation,
    public val floorY: Float? = null,
    @EncodeDefault override val uid: Long = Event.uid(),
) : PublicEvent {

    /**
     * The companion doubles as the event spec, so FrameMeta itself can be handed to code that
     * expects a PublicEventSpec.
     */
    @Suppress("unused")
    public companion object :
        PublicEventSpec<FrameMeta> by FrameMetaEventSpec("Frame metadata together with additional information about the camera")

    /**
     * Only timestamp, camera and rotation come from the frame; floorY stays null and uid gets a
     * fresh Event.uid().
     */
    public constructor(frame: CameraFrame) : this(
        timestamp = frame.timestamp,
        camera = frame.camera,
        rotation = frame.rotation,
    )
}
