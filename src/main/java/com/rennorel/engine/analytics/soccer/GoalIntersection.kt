package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.objects.Target
import com.rennorel.engine.event.IntersectionEvent
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Int2

/**
 * Interface which denotes an intersection with a goal target.
 */
interface GoalIntersection : IntersectionEvent<Ball, Target<*>> {
    /**
     * Alongside the IntersectionEvent<Ball, Target<*>> contract, implementers supply the ball, the
     * target and a tracklet id; location is redeclared as a Float3.
     */
    val ball: Ball
    val direction: Boolean
    val target: Target<*>
    override val location: Float3
    val trackletId: Long

    /**
     * Is the intersection in an active section of the goal?
     */
    fun isHit(activeSection: Int2?): Boolean
}
