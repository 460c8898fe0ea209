/*
 * Serializable event that maps each ViewPoint to lists of 2D points and carries a cuboid,
 * timestamp and uid. Its companion exposes the event's public spec: documentation text plus class
 * and type descriptors.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.camera.ViewPoint
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.shape.Cuboid
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class CameraPlacementEvent(
    val areas: Map<ViewPoint, List<List<Float2>>>,
    val cuboid: Cuboid,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * Delegating to an anonymous object lets the companion itself be passed wherever a
     * PublicEventSpec is expected.
     */
    companion object : PublicEventSpec<CameraPlacementEvent> by object : PublicEventSpec<CameraPlacementEvent> {
        override val documentation: String =
            "Area where the camera can be placed if it stays at the current height"
        override val type = CameraPlacementEvent::class
        override val kType: KType = typeOf<CameraPlacementEvent>()
    }
}
