/*
 * Wraps a `PointTarget` in an update event and exposes the target's id, the target itself and its
 * `Sphere` through the event and shape interfaces. Those three values are read live from `target`,
 * so they cannot drift from it. `type` defaults to `Update`, and `timestamp` and `uid` are filled
 * at construction from the monotonic clock and `Event.uid()`. A companion object serves as the
 * public spec for this event type.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.time.monotonicTimeFraction
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.Serializable

/**
 * Each instance built without explicit arguments gets its own timestamp and uid.
 */
@Serializable
public data class PointTargetUpdateEvent(
    val target: PointTarget,
    override val type: UpdateObjectType = UpdateObjectType.Update,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : UpdateObjectEvent<PointTarget>, HasShape<Sphere>, PublicEvent {
    /**
     * These are getters without backing fields, so they add nothing to the serialized form.
     */
    override val id: String
        get() = target.id
    override val obj: PointTarget
        get() = target
    override val shape: Sphere
        get() = target.shape

    /**
     * The companion supplies reflection handles so this event type can be looked up by class or
     * type.
     */
    public companion object : PublicEventSpec<PointTargetUpdateEvent> {
        override val documentation: String = ""
        override val type: KClass<PointTargetUpdateEvent> = PointTargetUpdateEvent::class
        override val kType: KType = typeOf<PointTargetUpdateEvent>()
    }
}
