package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.Serializable

/**
 * configuration for computing facial expressions from a blendshapes model
 */
@Serializable
data class FacialExpressionFromBlendshapesConfig (
    val expressionsTensorOutputName: String
): HasFeatureNames {
    /**
     * Rebuilt on each read; holds only the expressions tensor name.
     */
    override val featureNames: List<String>
        get() = listOf(expressionsTensorOutputName)
}
