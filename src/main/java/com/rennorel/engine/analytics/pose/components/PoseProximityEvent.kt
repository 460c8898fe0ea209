/*
 * Describes a serializable event that carries a timestamp, a camera, an inside flag and an
 * optional box, and it exposes that box as its list of 2D objects. The companion delegates the
 * public event spec to PoseProximityEventSpec.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.shape2d.Rect2D
import kotlinx.serialization.Serializable

@Serializable
data class PoseProximityEvent(
    override val timestamp: Double,
    val isInside: Boolean,
    val rect: Rect2D?,
    override val camera: Camera,
    override val uid: Long = Event.uid()
) : PublicEvent, Has2dObjects<Rect2D> {
    companion object : PublicEventSpec<PoseProximityEvent> by PoseProximityEventSpec(
        "Event when a person is confined within a specified box.\nA new event is sent whenever the isInside value changes."
    )

    /**
     * Gives a one-element list when rect is set, and an empty list when rect is null.
     */
    override val objects2D: List<Is2dObject<Rect2D>>
        get() = (rect?.let {
            listOf(it)
        }) ?: emptyList()

}
