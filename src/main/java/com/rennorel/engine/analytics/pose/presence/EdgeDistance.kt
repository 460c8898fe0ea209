/*
 * Pairs a minimum distance with a grace margin; their sum is fixed at construction.
 */
package com.rennorel.engine.analytics.pose.presence

import kotlinx.serialization.Serializable

@Serializable
data class EdgeDistance(val minDist: Float = 0f, val grace: Float = 0f) {
    val minDistPlusGrace: Float = minDist + grace
    val isPositive: Boolean get() = minDistPlusGrace > 0f
}
