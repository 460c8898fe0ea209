/*
 * Holds serializable settings for scoring one motion metric: a reference value, logistic scaling
 * parameters derived from it by default, and a scoring type that defaults to Unchanged.
 */
package com.rennorel.engine.analytics.pose.motion.configuration

import com.rennorel.engine.analytics.motion.utils.ScoringType
import com.rennorel.engine.analytics.pose.motion.getDefaultMean
import com.rennorel.engine.analytics.pose.motion.getDefaultScale
import com.rennorel.engine.analytics.pose.motion.scoring.LogisticFunctionScalingParameters
import com.rennorel.engine.analytics.pose.motion.scoring.ScalingParameters
import kotlinx.serialization.Serializable

/**
 * The default scalingParameters reads referenceValue, so passing only referenceValue also moves
 * the default logistic mean and scale, while explicit scalingParameters are used as given.
 */
@Serializable
data class MotionMetricScoringConfiguration(
    val referenceValue: Float = 0.1f,
    val scalingParameters: ScalingParameters = LogisticFunctionScalingParameters(
        getDefaultMean(referenceValue),
        getDefaultScale(referenceValue)
    ),
    val scoringType: ScoringType = ScoringType.Unchanged
)
