/*
 * Wraps a sphere object in a serializable update event. By default, type is Update, timestamp is
 * the current monotonic time fraction, and uid is a new Event.uid(). EncodeDefault makes all three
 * get written even when they keep those defaults. The id, object and shape all read through to the
 * wrapped sphere.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class SphereObjectUpdateEvent(
    val sphere: SphereObject,
    @EncodeDefault override val type: UpdateObjectType = UpdateObjectType.Update,
    @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault override val uid: Long = Event.uid()
) : UpdateObjectEvent<SphereObject>, HasShape<Sphere>, PublicEvent {
    // Derived from the wrapped sphere; no backing fields, so they are not serialized
    override val id: String get() = sphere.id
    override val obj: SphereObject get() = sphere
    override val shape: Sphere get() = sphere.shape

    /**
     * The spec is built once with no documentation, so the companion reports an empty
     * documentation string.
     */
    companion object : PublicEventSpec<SphereObjectUpdateEvent> by SphereObjectUpdateEventSpec()
}
