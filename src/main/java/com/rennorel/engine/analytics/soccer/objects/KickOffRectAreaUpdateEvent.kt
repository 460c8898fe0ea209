/*
 * Serializable update event for a kick-off rectangle area. Its id, obj and shape are read from the
 * wrapped area on each access. Each instance defaults to type Update, a monotonic timestamp taken
 * at construction and a fresh uid from Event.uid().
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.UpdateObjectEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.math.shape.RectArea
import com.rennorel.engine.time.monotonicTimeFraction

import kotlinx.serialization.Serializable

@Serializable
data class KickOffRectAreaUpdateEvent(
    val area: KickOffRectArea,
    override val type: UpdateObjectType = UpdateObjectType.Update,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : UpdateObjectEvent<KickOffRectArea>, HasShape<RectArea>, PublicEvent {
    override val id: String
        get() = area.id

    override val obj: KickOffRectArea
        get() = area

    override val shape: RectArea
        get() = area.shape

    /**
     * The companion delegates to a spec built with no documentation, so the documentation it
     * reports is empty.
     */
    companion object : PublicEventSpec<KickOffRectAreaUpdateEvent> by KickOffRectAreaUpdateEventSpec()
}
