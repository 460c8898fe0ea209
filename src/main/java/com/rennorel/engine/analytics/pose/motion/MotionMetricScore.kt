package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.ScoringType
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.semantic.actions.Action
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Purpose: Container for instant score of a metric over a single skeleton on person
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class MotionMetricScore(
    // Always written out, even when it still holds the default.
    @EncodeDefault
    val metricType: String = "Unknown",
    val action: Action?,
    val aggregatedFeatures: Float,
    val features: FloatArray,
    val unit: String,
    val score: Float,
    val scoringType: ScoringType,
    val personId: Int,
    val handedness: Handedness
)
