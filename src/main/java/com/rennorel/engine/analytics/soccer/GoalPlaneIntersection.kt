/*
 * Records a ball crossing a goal plane as a serializable public event, with the crossing point
 * stored relative to the goal center. isHit lays a totalSections grid over the goal mouth, finds
 * the center and size of the requested cell, and widens it on each side by toleranceInMeters
 * before testing the point.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.objects.Goal
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Int2
import com.rennorel.engine.math.make_int2
import com.rennorel.engine.math.make_float2

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

import kotlin.math.abs

@Serializable
data class GoalPlaneIntersection(
    override val ball: Ball,
    val goal: Goal,
    override val location: Float3,
    override val trackletId: Long,
    override val timestamp: Double,
    val toleranceInMeters: Float,
    val relativeLocation: Float2,
    @EncodeDefault val totalSections: Int2 = make_int2(1, 1),
    override val direction: Boolean,
    @EncodeDefault override val uid: Long = Event.uid(),
): GoalIntersection, PublicEvent
{
    // The companion delegates to a spec built with null documentation, so GoalPlaneIntersection's
    // class-level spec reports an empty documentation string.
    companion object : PublicEventSpec<GoalPlaneIntersection> by GoalPlaneIntersectionPublicEventSpec(null)

    override val objA get() = ball
    override val objB get() = goal
    override val target get() = goal

    override fun isHit(activeSection: Int2?): Boolean
    {
        // A null section means the crossing counts as a hit wherever it landed.
        if (activeSection == null)
        {
            return true
        }

        // Center of the active section, relative to the goal center
        val sectionCenter = make_float2(((activeSection.x + 0.5f) / totalSections.x - 0.5f) * goal.width,
                                        ((activeSection.y + 0.5f) / totalSections.y - 0.5f) * goal.height)

        val sectionSize = make_float2(goal.width / totalSections.x,
                                      goal.height / totalSections.y)

        // Example with totalSections (3,1) and width 7.32: section x=0 has center
        // ((0.5/3)-0.5)*7.32 = -2.44 and width 2.44, so x must lie within 1.22+tolerance of -2.44.
        return abs(relativeLocation.x - sectionCenter.x) <= sectionSize.x / 2 + toleranceInMeters &&
               abs(relativeLocation.y - sectionCenter.y) <= sectionSize.y / 2 + toleranceInMeters
    }
}
