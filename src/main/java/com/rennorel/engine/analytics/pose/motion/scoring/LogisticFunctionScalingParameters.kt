/*
 * Supplies the mean and scale that ScoringFunctions passes to logisticFunction when scoring how
 * far a value misses a threshold.
 */
package com.rennorel.engine.analytics.pose.motion.scoring

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name tags this subtype when ScalingParameters is serialized polymorphically.
 */
@Serializable
@SerialName("LogisticFunctionScalingParameters")
data class LogisticFunctionScalingParameters(
    val mean: Float,
    val scale: Float
): ScalingParameters()
