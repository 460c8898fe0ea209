/*
 * Holds the decoder thresholds and refinement step counts for pose post-processing; every field
 * has a default except the shape format.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.ml.ShapeFormat

data class PosePostProcessingConfig(
    val detectionThresh: Float = 0.01f,
    val distanceThresh: Float = 10f,
    val refineLocationPeaksSteps: Int = 2,
    val refineRegressionSteps: Int = 2,
    val instanceScoreThresh: Float = 0.1f,
    val shapeFormat: ShapeFormat,
    val overlappingPersonsMode: Boolean = true,
)
