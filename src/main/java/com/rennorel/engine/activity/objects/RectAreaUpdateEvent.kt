/*
 * Wraps a RectAreaObject as a serializable public update event, exposing its id and the object
 * itself through the UpdateObjectEvent properties. The companion delegates PublicEventSpec to an
 * anonymous object that carries the event's class metadata.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.time.monotonicTimeFraction
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.Serializable

/**
 * Default values are evaluated at each construction, so an event built without explicit arguments
 * gets type Update, the current monotonic time and a fresh uid.
 */
@Serializable
data class RectAreaUpdateEvent(
    val rectArea: RectAreaObject,
    override val type: UpdateObjectType = UpdateObjectType.Update,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : UpdateObjectEvent<RectAreaObject>, PublicEvent {
    override val id: String
        get() = rectArea.id

    override val obj: RectAreaObject
        get() = rectArea

    // Public event spec with empty documentation
    companion object: PublicEventSpec<RectAreaUpdateEvent> by object : PublicEventSpec<RectAreaUpdateEvent> {
        override val documentation: String = ""
        override val type: KClass<RectAreaUpdateEvent> = RectAreaUpdateEvent::class
        override val kType: KType = typeOf<RectAreaUpdateEvent>()
    }
}
