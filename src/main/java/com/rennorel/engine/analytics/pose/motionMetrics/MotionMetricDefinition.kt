package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.analytics.pose.motion.MotionMetric
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import kotlinx.serialization.Serializable

/**
 * A class that defines the behaviour of a motion metric. can be assigned to certain actions, the time it should "look back" and what metric
 * is to calculated in which intervals.
 * */
@Serializable
data class MotionMetricDefinition(
    val actionFilters: List<ActionFilter> = emptyList(),
    val poseLookbackSeconds: Double,
    val motionMetric: MotionMetric<MotionMetricConfiguration>,
    val stepSizeInFrames: Int = -1
) {
    /**
     * Every filter must accept the action type, so an empty filter list applies the definition to
     * every action.
     */
    fun appliesTo(actionTypeIdentifier: String) : Boolean {
        return actionFilters.all { it.appliesTo(actionTypeIdentifier) }
    }
}
