/*
 * Defines a serializable public event holding motion metric scores at a timestamp; uid defaults to
 * Event.uid(), evaluated on each construction.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.motion.MotionMetricScore
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable

@Serializable
data class MotionMetricResult(val motionMetricScores: List<MotionMetricScore>, override val timestamp: Double, override val uid: Long = Event.uid()) : PublicEvent {
    /**
     * The companion serves as the event spec by delegating to a MotionMetricResultEventSpec.
     */
    companion object : PublicEventSpec<MotionMetricResult> by MotionMetricResultEventSpec("Motion metric result")
}
