/*
 * Publishes a parabola fitted to part of a flight as an event. The timestamp defaults to the
 * model's, the uid is new, and the companion serves as the event spec.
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
 * A parabola fitted to a part of the ball's flight.
 */
@Serializable
data class ParabolaPartial(
    val parabolaModel: ParabolaModel,
    override val timestamp: Double = parabolaModel.timestamp,
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * Through delegation to an anonymous object, the companion is the PublicEventSpec for
     * ParabolaPartial.
     */
    companion object : PublicEventSpec<ParabolaPartial> by object : PublicEventSpec<ParabolaPartial> {
        override val documentation: String = "A parabola fitted to a part of the ball flight"
        override val type: KClass<ParabolaPartial> = ParabolaPartial::class
        override val kType: KType = typeOf<ParabolaPartial>()
    }
}
