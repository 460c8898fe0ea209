/*
 * Serializable event reporting a change to a CircleAreaObject, with an Update type by default. It
 * takes a monotonic time fraction and a value from Event.uid() when it is built. The companion
 * delegates PublicEventSpec to an anonymous object that supplies the event's class and reflected
 * type.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class CircleAreaUpdateEvent(
    val circleArea: CircleAreaObject,
    override val type: UpdateObjectType = UpdateObjectType.Update,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : PublicEvent, UpdateObjectEvent<CircleAreaObject> {
    /**
     * id and obj have getters that read circleArea on each access instead of storing a copy, so
     * they always match the wrapped object.
     */
    override val id get() = circleArea.id
    override val obj get() = circleArea

    // Public event spec with empty documentation
    companion object : PublicEventSpec<CircleAreaUpdateEvent> by object : PublicEventSpec<CircleAreaUpdateEvent> {
        override val documentation: String = ""
        override val type: KClass<CircleAreaUpdateEvent> = CircleAreaUpdateEvent::class
        override val kType: KType = typeOf<CircleAreaUpdateEvent>()
    }
}
