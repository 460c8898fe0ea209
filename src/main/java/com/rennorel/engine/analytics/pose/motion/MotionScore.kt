/*
 * Holds one person's and hand's motion result, with its per-feature values, their aggregate, unit,
 * score and scoring type, and turns it into a MotionMetricScore labelled with a metric name and
 * action.
 */
package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.ScoringType
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.semantic.actions.Action
import kotlinx.serialization.Serializable

@Serializable
class MotionScore(
    val aggregatedFeatures: Float,
    val features: FloatArray,
    val unit: String,
    val score: Float,
    val scoringType: ScoringType,
    val personId: Int,
    val handedness: Handedness
){
    /**
     * Passes all seven fields through in declaration order after metricType and action; metricType
     * falls back to "Unknown" when omitted.
     */
    fun toMotionMetricScoreResult(metricType: String="Unknown", action: Action?): MotionMetricScore =
        MotionMetricScore(metricType, action, aggregatedFeatures, features, unit, score, scoringType, personId, handedness)
}
