/*
 * Records where and when a kicked ball reached a goal's plane, with the kick's origin and time
 * when known, its speed and whether it hit. It stands as an intersection of ball and goal, and its
 * companion publishes it through GoalKickResultSpec.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.objects.Goal
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.IntersectionEvent
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float3
import com.rennorel.engine.utils.units.Measurement
import kotlinx.serialization.Serializable

/**
 * Event describing a kick that hit on the goal plane.
 */
@Serializable
data class GoalKickResult(
    val ball: Ball,
    val target: Goal,
    override val location: Float3,
    override val timestamp: Double,
    val kickLocation: Float3?,
    val kickTimestamp: Double?,
    val kickTrusted: Boolean,
    val speed: Measurement,
    val hit: Boolean,
    override val uid: Long = Event.uid()
): IntersectionEvent<Ball, Goal>, PublicEvent {
    /**
     * objA and objB map the generic intersection pair onto ball and target, so the ball always
     * comes first.
     */
    override val objA: Ball get() = ball
    override val objB: Goal get() = target

    /**
     * By delegation the companion itself acts as this event's public spec.
     */
    companion object: PublicEventSpec<GoalKickResult> by GoalKickResultSpec(
        "Event describing a kick that hit on the goal plane."
    )
}
