/*
 * Carries an updated kick-off circle area as a public event, taking its id, object and shape from
 * the wrapped area. The type defaults to Update, while the timestamp and uid are generated when
 * the event is built. The companion publishes the event's documentation, class and type for
 * lookup.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.math.shape.CircleArea
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * EncodeDefault writes type, timestamp and uid even when they equal their defaults, so decoding
 * keeps the sender's values and does not generate new ones.
 */
@Serializable
data class KickOffCircleAreaUpdateEvent (
    val area: KickOffCircleArea,
    @EncodeDefault
    override val type: UpdateObjectType = UpdateObjectType.Update,
    @EncodeDefault
    override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault
    override val uid: Long = Event.uid()
):
    UpdateObjectEvent<KickOffCircleArea>,
    HasShape<CircleArea>, PublicEvent {
    /**
     * These are getters and not stored fields, so a copy made with a new area changes the id,
     * object and shape together.
     */
    override val id: String get() = area.id
    override val obj: KickOffCircleArea get() = area
    override val shape: CircleArea get() = area.shape

    companion object : PublicEventSpec<KickOffCircleAreaUpdateEvent> {
        override val documentation: String = ""
        override val type: KClass<KickOffCircleAreaUpdateEvent> = KickOffCircleAreaUpdateEvent::class
        override val kType: KType = typeOf<KickOffCircleAreaUpdateEvent>()
    }
}
