/*
 * Declares the preprocessing state contract: it exposes a mutable feature map and normalization
 * settings, and builds features from landmarks while updating its own state.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ModelDescription

interface PoseActionPreprocessingState {

    /**
     * Nullable, so readers must handle the case where no feature map is set.
     */
    var features: Map<String, Feature>?

    val returnScores: Boolean
    val normalizeOrientation: Boolean
    val torsoCenterAnnealingFactor: Float
    val torsoHeightAnnealingFactor: Float
    val torsoHeightCenterNormalizationAnnealingFactor: Float

    fun createFeaturesAndUpdateState(
        landmarks: Landmarks,
        objectIdx: Int,
        descriptionModel: ModelDescription,
    ): PoseActionPreprocessingState

    fun reset()
}
