/*
 * Publishes the parabola of a whole flight as an event. The timestamp is taken from the model
 * unless given, the uid is new per instance, and the companion acts as the event spec.
 */
package com.rennorel.engine.analytics.ball.pipeline

import com.rennorel.engine.analytics.ball.parabola.ParabolaModel
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The parabola of the ball's whole flight.
 */
@Serializable
data class ParabolaComplete(
    val parabolaModel: ParabolaModel,
    override val timestamp: Double = parabolaModel.timestamp,
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * The companion delegates to an anonymous spec object, so ParabolaComplete itself can be
     * handed over as the spec.
     */
    companion object : PublicEventSpec<ParabolaComplete> by object : PublicEventSpec<ParabolaComplete> {
        override val documentation: String = "The parabola of the whole ball flight"
        override val type: KClass<ParabolaComplete> = ParabolaComplete::class
        override val kType: KType = typeOf<ParabolaComplete>()
    }
}
