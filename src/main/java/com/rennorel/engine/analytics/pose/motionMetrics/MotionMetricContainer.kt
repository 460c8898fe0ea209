package com.rennorel.engine.analytics.pose.motionMetrics

import kotlinx.serialization.Serializable

/**
 * Serializes as an object with one metricsList array field.
 */
@Serializable
// Container class to hold the list of metrics
data class MotionMetricContainer(val metricsList: List<MotionMetricDefinition>) {

}
