/*
 * Public serializable event pairing each camera ViewPoint with a plane polygon area, alongside the
 * playing-volume cuboid and a timestamp; its companion object supplies the event's spec.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.camera.ViewPoint
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.PlanePolygonArea
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * EncodeDefault forces id and uid into serialized output even at defaults; uid's default calls
 * Event.uid() for each instance built without one.
 */
@Serializable
data class CameraPlacementLocations(
    val areas: List<Pair<ViewPoint, PlanePolygonArea>>,
    val playingVolume: Cuboid,
    override val timestamp: Double,
    @EncodeDefault
    val id: String = "CameraPlacementLocations",
    @EncodeDefault
    override val uid: Long = Event.uid()
) : PublicEvent
{
    // The companion delegates to one anonymous object, so the class name itself can be used as its
    // PublicEventSpec.
    companion object : PublicEventSpec<CameraPlacementLocations> by object : PublicEventSpec<CameraPlacementLocations> {
        override val documentation: String =
            "Convenience event with drawable entity PlanePolygonArea that can be transformed from a CameraPlacementEvent."
        override val type: KClass<CameraPlacementLocations> = CameraPlacementLocations::class
        override val kType: KType = typeOf<CameraPlacementLocations>()
    }
}
