/*
 * Wraps a CuboidObject as a serializable public update event and forwards its id and shape from
 * the wrapped object, so handlers read the cuboid's identity and geometry straight from the event.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.event.publicEvent
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault forces type, timestamp and uid into the serialized output even at their defaults;
 * the defaults are computed at each construction, so events built separately get their own
 * timestamp and uid.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class CuboidObjectUpdateEvent(
    val cuboid : CuboidObject,
    @EncodeDefault override val type : UpdateObjectType = UpdateObjectType.Update,
    @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault override val uid: Long = Event.uid(),
): UpdateObjectEvent<CuboidObject>, HasShape<Cuboid>, PublicEvent {
    /**
     * These are getters rather than stored fields, so copy(cuboid = ...) keeps id, obj and shape
     * in step with the new cuboid.
     */
    override val id: String get() = cuboid.id
    override val obj: CuboidObject get() = cuboid
    override val shape: Cuboid get() = cuboid.shape

    companion object : PublicEventSpec<CuboidObjectUpdateEvent> by publicEvent()
}
