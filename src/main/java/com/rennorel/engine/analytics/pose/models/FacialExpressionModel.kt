/*
 * Describes a serializable facial expression vision model: its resource list, image preprocessing
 * defaults and accelerator preferences. On construction it first checks the model type string,
 * then picks exactly one of the two optional configs according to facialExpressionModelType and
 * throws if that config is null. featureNames is then served by the chosen config. The transient
 * fields are computed from the other properties rather than read from serialized data.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.FacialExpressionCollection
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import com.rennorel.engine.ml.VisionModel
import com.rennorel.engine.ml.acceleratorConfig.AndroidTFliteConfig
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The preferred configs list the GPU first, with precision loss allowed, and the CPU second.
 */
@Serializable
data class FacialExpressionModel(
    override val modelType: String = "FacialExpressionModel",
    val facialExpressionModelType: FacialExpressionModelType,
    val facialExpressionFromImageConfig: FacialExpressionFromImageConfig?,
    val facialExpressionFromBlendshapesConfig: FacialExpressionFromBlendshapesConfig?,
    val facialExpressionCollection: FacialExpressionCollection = FacialExpressionCollection.HSEmotionAffectNet7,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val inputImageFormat: ImageFormat = ImageFormat.RAW,
    override val imageNormalization: ImageNormalizationParameter =
        ImageNormalizationParameter(means = arrayOf(0f, 0f, 0f)),
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,
    override val preferredConfigs: List<ModelConfig> =
        listOf(
            ModelConfig(Accelerator.GPU, configs = listOf(AndroidTFliteConfig(allowPrecisionLoss = true))),
            ModelConfig(Accelerator.CPU),
        ),
    override val outputShape: IntArray? = null,
) : VisionModel, HasFeatureNames {
    companion object {
        const val modelType = "FacialExpressionModel"
    }

    init {
        // This runs before hasFeatureNames is initialized, because Kotlin runs initializers and
        // init blocks in declaration order.
        ModelIdentifier.validateModelType("FacialExpressionModel", modelType)
    }

    // Feature names come from the config that matches the model type.
    @Transient
    private val hasFeatureNames: HasFeatureNames =
        when (facialExpressionModelType) {
            // The config of the other type is ignored. So FromImage with a null image config
            // throws even when a blendshapes config is present.
            FacialExpressionModelType.FromImage -> {
                if (facialExpressionFromImageConfig == null) {
                    throw IllegalArgumentException("Missing facialExpressionFromImageConfig for $modelName")
                }
                // The null check above lets this non-null branch value be used as HasFeatureNames.
                facialExpressionFromImageConfig
            }
            FacialExpressionModelType.FromBlendshapes -> {
                if (facialExpressionFromBlendshapesConfig == null) {
                    throw IllegalArgumentException("Missing facialExpressionFromBlendshapesConfig for $modelName")
                }
                facialExpressionFromBlendshapesConfig
            }
        }

    @Transient
    override val modelResources: ModelResources = ModelResources(resources)

    /**
     * For example, a modelName of "x" and a version of "1" give "x_1".
     */
    override fun toString(): String = "${modelName}_$version"

    /**
     * Each read delegates to the config chosen at construction.
     */
    override val featureNames: List<String> get() = hasFeatureNames.featureNames
}
