package com.rennorel.engine.analytics.pose

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.shape2d.Rect2D

import kotlinx.serialization.Serializable

/**
 * Published when there is a new relaxed or strict box for presence to display rectangles on screen to help the user.
 */
@Serializable
data class PosePresenceBox(
    val relaxedBox: Rect2D,
    val strictBox: Rect2D,
    override val timestamp: Double,
    override val camera: Camera,
    override val uid: Long = Event.uid()
): PublicEvent, Has2dObjects<Rect2D> {
    /**
     * Relaxed box comes first and strict box second; the getter builds a new list on every access.
     */
    override val objects2D: List<Is2dObject<Rect2D>>
        get() = listOf(relaxedBox, strictBox)
    /**
     * The companion delegates to a spec instance, so the class name itself can be passed wherever
     * a PublicEventSpec is expected.
     */
    companion object: PublicEventSpec<PosePresenceBox> by PosePresenceBoxEventSpec(
        "Published when there is a new relaxed or strict box for presence to display rectangles on screen to help the user."
    ) {
    }
}
