/*
 * Serializable record of an id, a label and a float value.
 */
package com.rennorel.engine.analytics.pose.matching

import kotlinx.serialization.Serializable

@Serializable
data class EventMetric(
    val id: Int,
    val label: String,
    val value: Float
)
