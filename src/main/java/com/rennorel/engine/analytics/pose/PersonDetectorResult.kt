package com.rennorel.engine.analytics.pose

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float4
import kotlinx.serialization.Serializable

/**
 * This event is published for every prediction of person bounding boxes.
 * It may contain detected person locations (PersonDetection2D).
 */
@Serializable
data class PersonDetectorResult(
    /**
     * a list of detected persons. This is a list of [PersonDetection2D] instances.
     */
    val persons: List<PersonDetection2D>,

    /**
     * Camera information.
     */
    val camera: Camera,

    /**
     * Image rotation.
     */
    val rotation: Rotation,

    /**
     * Region of interest over which the prediction was performed.
     */
    val regionOfInterest: Float4,

    /**
     * timestamp
     */
    override val timestamp: Double,

    /**
     * Event id
     */
    override val uid: Long = Event.uid()
) : PublicEvent {
    /**
     * The companion delegates to PersonDetectorEventSpec, so the class name itself serves as its
     * event spec. This text is what the spec exposes as documentation, so keep it in line with the
     * KDoc above.
     */
    companion object : PublicEventSpec<PersonDetectorResult> by PersonDetectorEventSpec(
        "This event is published for every prediction of person bounding boxes. " +
                "It may contain detected person locations (PersonDetection2D)"
    )
}
