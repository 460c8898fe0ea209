/*
 * Publishes a fitted ParabolaModel as an event. Its timestamp defaults to the model's own
 * timestamp and its uid is drawn fresh, and its companion registers it as its own event spec.
 */
package com.rennorel.engine.analytics.ball.parabola

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * A parabola fitted to the ball's track.
 */
@Serializable
data class FittedParabolaResult(
    val parabolaModel: ParabolaModel,
    override val timestamp: Double = parabolaModel.timestamp,
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * Delegation to an anonymous object makes the companion itself the PublicEventSpec for this
     * event.
     */
    companion object : PublicEventSpec<FittedParabolaResult> by object : PublicEventSpec<FittedParabolaResult> {
        override val documentation: String = "A parabola fitted to the ball track"
        override val type: KClass<FittedParabolaResult> = FittedParabolaResult::class
        override val kType: KType = typeOf<FittedParabolaResult>()
    }
}
