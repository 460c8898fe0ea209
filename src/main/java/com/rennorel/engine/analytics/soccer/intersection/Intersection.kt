/*
 * Represents a predicted ball intersection with a target shape as an Event, and builds the
 * matching concrete type from that shape. createIntersection checks the target's type at runtime:
 * a VerticalPlane yields a PlaneIntersection, and a Sphere yields a PointIntersection, which also
 * records how far the contact point lies from the sphere's center.
 */
package com.rennorel.engine.analytics.soccer.intersection

import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.GoalIntersection
import com.rennorel.engine.analytics.soccer.objects.Target
import com.rennorel.engine.event.Event
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Int2
import com.rennorel.engine.math.shape.Shape
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.math.shape.VerticalPlane

abstract class Intersection : Event {
    abstract fun getGoalIntersection(
        target: Target<*>,
        ball: Ball,
        sections: Int2,
        toleranceInMeters: Float
    ): GoalIntersection

    /**
     * The argument is nullable, so implementations must also handle the case where no earlier
     * candidate exists.
     */
    abstract fun isBetterThan(bestIntersectionSoFar: Intersection?): Boolean
    abstract val distanceToTarget : Float
    abstract val target : Shape
    abstract val trackletId : Long
    abstract val timeToIntersection : Double
    abstract val ray : Float3
    abstract val location : Float3
    companion object {
        /**
         * distanceToTarget is measured from the ball's current location, not from the intersection
         * point.
         */
        fun createIntersection(
            location: Float3,
            ball: BallLocation,
            trackletId: Long,
            timestamp: Double,
            timeToIntersection: Double,
            ray: Float3,
            target: Shape
        ): Intersection {
            // Any Shape that is neither a VerticalPlane nor a Sphere reaches the else branch and
            // throws IllegalStateException.
            return when (target) {
                is VerticalPlane -> PlaneIntersection(
                    location,
                    trackletId,
                    timestamp,
                    timeToIntersection,
                    ball.location.distanceToVerticalPlane(target),
                    ray,
                    target
                )
                is Sphere -> PointIntersection(
                    location,
                    trackletId,
                    timestamp,
                    timeToIntersection,
                    ball.location.distance(target.center),
                    ray,
                    target,
                    location.distance(target.center),
                )
                else -> throw IllegalStateException("Intersection is only implemented for VerticalPlane and Sphere")
            }
        }
    }
}
