/*
 * Serializable pair of scored locations giving a line's start and end.
 */
package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.pose.ScoredLocation
import kotlinx.serialization.Serializable

@Serializable
data class LandmarksKeyPointLineData(val from: ScoredLocation, val to: ScoredLocation)
