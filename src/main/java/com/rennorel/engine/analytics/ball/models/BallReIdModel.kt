/*
 * Describes a serializable re-identification model: resources, name, version, normalization,
 * output shape and preferred configurations, with CPU by default. Construction, decoding included,
 * validates the stored modelType against this class's constant. A transient ModelResources wrapper
 * is derived from the resource list and left out of the serialized form.
 */
package com.rennorel.engine.analytics.ball.models

import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Model identifier for a model that tells whether two detections show the same ball.
 */
@Serializable
data class BallReIdModel(
    override val modelType: String = Companion.modelType,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val imageNormalization: ImageNormalizationParameter? = null,
    override val preferredConfigs: List<ModelConfig> = listOf(ModelConfig(Accelerator.CPU)),
    override val outputShape: IntArray? = null,
) : ModelIdentifier {
    init {
        // Applies to decoded entries as well, so a modelType string meant for another identifier
        // class is checked on creation.
        ModelIdentifier.validateModelType(Companion.modelType, modelType)
    }

    @Transient override val modelResources = ModelResources(resources)

    /**
     * Example: modelName "reid" and version "1" produce "reid_1".
     */
    override fun toString() = "${modelName}_$version"

    companion object {
        /**
         * Serves as the default modelType and as the reference value checked in init.
         */
        const val modelType: String = "BallReIdModel"
    }
}
