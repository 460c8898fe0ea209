/*
 * Records a serializable event in which a ball passes a point-shaped goal target, and decides
 * whether that pass counts as a hit. Its companion exposes the event's public type metadata
 * through a delegated spec.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.objects.PointTarget
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Int2
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class GoalPointIntersection constructor(
    override val ball: Ball,
    override val target: PointTarget,
    override val location: Float3,
    override val trackletId: Long,
    override val timestamp: Double,
    val smallestDistanceToPoint: Float,
    override val uid: Long = Event.uid()
) : GoalIntersection, PublicEvent {

    /**
     * Excluded from serialization, so a deserialized event gets true from this initializer again.
     */
    @Transient
    override val direction: Boolean = true

    override val objA get() = ball
    override val objB get() = target

    /**
     * Counts a hit when the closest approach is within the ball radius plus the target radius:
     * diameter 0.22 and radius 0.5 give a limit of 0.61, so distance 0.6 hits.
     */
    override fun isHit(activeSection: Int2?): Boolean =
        smallestDistanceToPoint <= ball.diameter / 2 + target.shape.radius

    /**
     * Builds the spec with no documentation, so the companion reports an empty documentation
     * string.
     */
    companion object : PublicEventSpec<GoalPointIntersection> by GoalPointIntersectionPublicEventSpec()
}
