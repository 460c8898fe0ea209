/*
 * A serializable public event that records where a ball's ray passes a spherical point target,
 * with the tracklet, timing and the smallest distance reached to that point. Competing
 * intersections are ranked by that smallest distance, and the chosen one is turned into a
 * GoalPointIntersection for goal reporting. A companion spec supplies the event's documentation
 * text and its reflection types.
 */
package com.rennorel.engine.analytics.soccer.intersection

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.GoalIntersection
import com.rennorel.engine.analytics.soccer.GoalPointIntersection
import com.rennorel.engine.analytics.soccer.objects.PointTarget
import com.rennorel.engine.analytics.soccer.objects.Target
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Int2
import com.rennorel.engine.math.shape.Sphere

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
class PointIntersection(
        override val location: Float3,
        override val trackletId: Long,
        override val timestamp: Double,
        override val timeToIntersection: Double,
        @EncodeDefault
        override val distanceToTarget: Float = 0f,
        override val ray: Float3,
        override val target: Sphere,
        val smallestDistanceToPoint: Float,
        @EncodeDefault
        override val uid: Long = Event.uid()
) : Intersection(), PublicEvent {

    override fun isBetterThan(bestIntersectionSoFar: Intersection?): Boolean {
        // Null or any non-point intersection is replaced outright; between point intersections
        // only a strictly smaller distance wins, e.g. 0.4 beats 0.6, while a tie keeps the earlier
        // best.
        return bestIntersectionSoFar !is PointIntersection ||
                smallestDistanceToPoint < bestIntersectionSoFar.smallestDistanceToPoint
    }

    /**
     * The target is cast to PointTarget, so any other Target type throws ClassCastException;
     * sections and toleranceInMeters are not used.
     */
    override fun getGoalIntersection(target: Target<*>, ball: Ball, sections: Int2, toleranceInMeters: Float): GoalIntersection {
        return GoalPointIntersection(
                ball,
                target as PointTarget,
                this.location,
                this.trackletId,
                this.timestamp,
                this.smallestDistanceToPoint
        )
    }

    /**
     * The companion delegates PublicEventSpec to an anonymous object, so PointIntersection itself
     * can be passed wherever the spec is expected.
     */
    companion object : PublicEventSpec<PointIntersection> by object : PublicEventSpec<PointIntersection> {
        override val documentation: String = "Contains details about the point intersection"
        override val type: KClass<PointIntersection> = PointIntersection::class
        override val kType: KType = typeOf<PointIntersection>()
    }

}
