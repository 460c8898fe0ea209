/*
 * Records where a tracked ball's ray meets a vertical plane as a serializable public event, and
 * turns that hit into a goal intersection. isBetterThan ranks candidate hits by time to
 * intersection. getGoalIntersection pairs the stored hit with a Goal, using the hit point
 * projected into the plane's own 2D coordinates.
 */
package com.rennorel.engine.analytics.soccer.intersection

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.GoalIntersection
import com.rennorel.engine.analytics.soccer.GoalPlaneIntersection
import com.rennorel.engine.analytics.soccer.objects.Goal
import com.rennorel.engine.analytics.soccer.objects.Target
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Int2
import com.rennorel.engine.math.shape.VerticalPlane

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault makes distanceToTarget and uid appear in the serialized output even when they hold
 * their default values.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class PlaneIntersection(
    override val location: Float3,
    override val trackletId: Long,
    override val timestamp: Double,
    override val timeToIntersection: Double,
    @EncodeDefault
    override val distanceToTarget: Float = 0f,
    override val ray: Float3,
    override val target: VerticalPlane,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : Intersection(), PublicEvent {

    /**
     * The companion delegates to an anonymous PublicEventSpec that supplies the event's
     * documentation text and its reflective class and type.
     */
    companion object : PublicEventSpec<PlaneIntersection> by object : PublicEventSpec<PlaneIntersection> {
        override val documentation: String = "Contains details about the plane intersection"
        override val type: KClass<PlaneIntersection> = PlaneIntersection::class
        override val kType: KType = typeOf<PlaneIntersection>()
    }

    // Computed on access so it is not part of the serialized form
    private val relativeLocation: Float2
        get() = target.projectTo2d(location)

    override fun isBetterThan(bestIntersectionSoFar: Intersection?): Boolean {
        // A null candidate always loses. Otherwise the earlier hit wins: 0.4 beats 0.5. Strict
        // less-than means an equal time keeps the existing candidate.
        return bestIntersectionSoFar == null || timeToIntersection < bestIntersectionSoFar.timeToIntersection
    }

    override fun getGoalIntersection(
        target: Target<*>,
        ball: Ball,
        sections: Int2,
        toleranceInMeters: Float
    ): GoalIntersection {
        // The parameter target shadows the plane property. The cast throws if it isn't a Goal, and
        // after it Goal members such as normal and hitDirection can be used. relativeLocation
        // still projects onto the stored plane.
        target as Goal
        return GoalPlaneIntersection(
            ball,
            target,
            location,
            trackletId,
            timestamp,
            toleranceInMeters,
            relativeLocation,
            sections,
            target.hitDirection(target.normal.angleTo(ray))
        )

    }

}
