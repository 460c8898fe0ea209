/*
 * Publishes the parabola of a flight that ends in an impact as an event. The timestamp comes from
 * the model by default, a fresh uid is drawn, and the companion doubles as its event spec.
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
 * The parabola of the ball's flight that ends where the ball hits something.
 */
@Serializable
data class ParabolaImpact(
    val parabolaModel: ParabolaModel,
    override val timestamp: Double = parabolaModel.timestamp,
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * Delegating to an anonymous object lets the companion be passed wherever a PublicEventSpec of
     * this event is needed.
     */
    companion object : PublicEventSpec<ParabolaImpact> by object : PublicEventSpec<ParabolaImpact> {
        override val documentation: String = "The parabola of a ball flight ending in an impact"
        override val type: KClass<ParabolaImpact> = ParabolaImpact::class
        override val kType: KType = typeOf<ParabolaImpact>()
    }
}
