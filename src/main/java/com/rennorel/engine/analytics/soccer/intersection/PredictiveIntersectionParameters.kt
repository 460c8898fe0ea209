/*
 * Bundles the tuning values that predictive intersection reads. Each one defaults to the
 * defaultValue of a matching component or parameter object, so a no-argument instance reflects the
 * configured defaults.
 */
package com.rennorel.engine.analytics.soccer.intersection

import com.rennorel.engine.analytics.ball.components.MinDistanceToIntersectionPoint
import com.rennorel.engine.analytics.ball.components.MinIntersectionVarThresh
import com.rennorel.engine.analytics.ball.components.MinTimeToIntersectionThresh
import com.rennorel.engine.analytics.ball.components.MinTimeToIntersectionThreshPast
import com.rennorel.engine.analytics.ball.components.PredictiveIntersectionHistorySize
import com.rennorel.engine.analytics.ball.components.PredictiveIntersectionThrottlePeriod
import com.rennorel.engine.analytics.soccer.DisplayPredictiveIntersectionDebugParameter

/**
 * Being a data class, it gives value equality and copy(), so a caller can change one setting and
 * keep the rest; ballPhysics gets its own default BallPhysicsParameters unless one is passed.
 */
data class PredictiveIntersectionParameters(
        val historySize: Int = PredictiveIntersectionHistorySize.defaultValue,
        val minTimeToIntersectionThresh: Float = MinTimeToIntersectionThresh.defaultValue,
        val minTimeToIntersectionThreshPast: Float = MinTimeToIntersectionThreshPast.defaultValue,
        val minIntersectionVarThresh: Float = MinIntersectionVarThresh.defaultValue,
        val displayPrediction: Boolean = DisplayPredictiveIntersectionDebugParameter.defaultValue,
        val throttlePeriod: Long = PredictiveIntersectionThrottlePeriod.defaultValue,
        val ballPhysics: BallPhysicsParameters = BallPhysicsParameters(),
        val minDistanceToIntersectionPoint: Float = MinDistanceToIntersectionPoint.defaultValue,
)
