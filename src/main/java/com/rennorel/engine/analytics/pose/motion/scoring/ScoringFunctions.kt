package com.rennorel.engine.analytics.pose.motion.scoring

import com.rennorel.engine.math.logisticFunction
import kotlin.math.abs

object ScoringFunctions {

    /**
     * Get a score for a minimum threshold type.
     *
     * This uses a scaled and inverted logistic function to quantify how a users metric value
     * performs for a rule where the user should be _at least_ at a minimum threshold.
     * If the user is below the threshold, a score less than 1 is returned, If the user
     * is above the threshold then 1 is returned.
     */
    fun getScoreMinimum(userValue: Float, referenceValue: Float, scalingParameters: ScalingParameters): Float {
        // Equality counts as meeting the minimum, so it scores exactly 1.
        if (userValue >= referenceValue) return 1f
        // abs yields the shortfall, referenceValue - userValue, which is always positive here.
        return 1 - selectScoringFunction(abs(userValue - referenceValue), scalingParameters)
    }

    /**
     * Get a score for a maximum threshold type.
     *
     * This uses a scaled and inverted logistic function to quantify how a users metric value
     * performs for a rule where the user should be _at most_ at a maximum threshold.
     * If the user is below the threshold, 1 is returned. If the user is above the threshold
     * then a score less than 1 is returned.
     */
    fun getScoreMaximum(userValue: Float, referenceValue: Float, scalingParameters: ScalingParameters): Float {
        if (userValue <= referenceValue) return 1f
        // The excess over the maximum, which is always positive here.
        return 1 - selectScoringFunction(userValue - referenceValue, scalingParameters)
    }

    /**
     * Takes a positive distance from the reference, not the raw user value.
     */
    private fun selectScoringFunction(userValue: Float, scalingParameters: ScalingParameters): Float {
        // Exhaustive when: any new ScalingParameters subclass needs a branch here to compile.
        return when (scalingParameters) {
            is LogisticFunctionScalingParameters -> logisticFunction(userValue, scalingParameters.mean, scalingParameters.scale)
        }
    }
}
