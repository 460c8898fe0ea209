/*
 * Records a ball meeting a target as a serializable public event, with the meeting location, the
 * ball's speed, the hit flag and the kick that caused it. The ball and target fill the
 * intersection pair, and two conversion methods reshape the event into a goal-specific or a
 * point-target-specific result, depending on the target subtype stored.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.objects.Goal
import com.rennorel.engine.analytics.soccer.objects.PointTarget
import com.rennorel.engine.analytics.soccer.objects.Target
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.IntersectionEvent
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.utils.units.Measurement
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@Serializable
data class KickResult(
    val ball: Ball,
    @Polymorphic val target: Target<*>,
    override val location: Float3,
    val speed: Measurement,
    val hit: Boolean,
    val trackletId: Long,
    val relativeLocation: Float2,
    val kick: Kick,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : IntersectionEvent<Ball, Target<*>>, PublicEvent {

    override val objA: Ball
        get() = ball

    override val objB: Target<*>
        get() = target

    /**
     * Requires target to be a Goal, otherwise the cast throws ClassCastException; the kick
     * location is null unless publishKickLocation is true.
     */
    fun toGoalKickResult(publishKickLocation: Boolean = false): GoalKickResult {
        return GoalKickResult(
            ball,
            target as Goal,
            location,
            timestamp,
            if (publishKickLocation) kick.kickLocation else null,
            kick.timestamp,
            kick.trusted,
            speed,
            hit,
        )
    }

    fun toTargetKickResult(publishKickLocation: Boolean = false): TargetKickResult {
        return TargetKickResult(
            ball,
            target as PointTarget,
            location,
            timestamp,
            location.distance(target.position),
            if (publishKickLocation) kick.kickLocation else null,
            kick.timestamp,
            speed,
            hit,
        )
    }

    companion object : PublicEventSpec<KickResult> by KickResultEventSpec()
}
