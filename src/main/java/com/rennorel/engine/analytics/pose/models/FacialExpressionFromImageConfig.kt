/*
 * Serializable settings for an image-based expression model: input size and one output tensor
 * name.
 */
package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.Serializable

@Serializable
data class FacialExpressionFromImageConfig(
    val width: Int,
    val height: Int,
    val expressionsTensorOutputName: String
) : HasFeatureNames {

    override val featureNames: List<String>
        get() = listOf(expressionsTensorOutputName)
}
