/*
 * Describes a serializable hand re-crop vision model and checks a loaded model against it. The
 * single feature name from HandRecropConfig drives both the output check in
 * assertValidHandRecropModel and the RecropPostProcessor built on each read of postProcessor.
 * Resource entries are wrapped into ModelResources when the object is built.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Model
import com.rennorel.engine.ml.ModelDescription
import com.rennorel.engine.analytics.hand.RecropPostProcessor
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import com.rennorel.engine.ml.VisionModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Throws IllegalArgumentException naming the first feature name, in list order, that the model's
 * output description lacks; with an empty list nothing is checked.
 */
fun HandRecropModel.assertValidHandRecropModel(model: Model) {
  val descriptionModel: ModelDescription = model.descriptionModel
  for (featureName in featureNames) {
    require(descriptionModel.outputs.containsKey(featureName)) {
      "Model must produce $featureName feature"
    }
  }
}

/**
 * Serializable descriptor for a hand re-crop model.
 *
 * Uses RAW image format by default.
 */
@Serializable
data class HandRecropModel(
    override val modelType: String = Companion.modelType,
    val handRecropConfig: HandRecropConfig,

    /** Resources are converted to [ModelResources] in [modelResources]. */
    val resources: List<ModelResource>,

    override val modelName: String,

    override val version: String,

    override val documentation: String = "",

    override val inputImageFormat: ImageFormat = ImageFormat.RAW,

    override val imageFit: ImageFit = ImageFit.CENTER_CROP,

    /** Raw pixel values in [0, 255] by default. */
    override val imageNormalization: ImageNormalizationParameter =
        ImageNormalizationParameter(0f, 255f),

    override val preferredConfigs: List<ModelConfig> = listOf(
        ModelConfig(Accelerator.GPU),
        ModelConfig(Accelerator.CPUXnnPack),
        ModelConfig(Accelerator.CPU),
    ),

    override val outputShape: IntArray? = null,
) : VisionModel, HasFeatureNames {

    /**
     * Compares the stored modelType with the fixed companion value; since modelType defaults to
     * that value, only an explicitly different string is at stake.
     */
    init {
        ModelIdentifier.validateModelType(Companion.modelType, modelType)
    }

    override val featureNames: List<String>
        get() = handRecropConfig.featureNames

    /** Output processor for hand crop-back transformation. */
    val postProcessor: RecropPostProcessor
        get() = RecropPostProcessor(handRecropConfig)

    /**
     * Transient keeps the wrapped form out of serialized output; it is rebuilt from resources
     * whenever an instance is created.
     */
    @Transient
    override val modelResources: ModelResources = ModelResources(resources)

    /**
     * For modelName "hand" and version "2" this yields "hand_2".
     */
    override fun toString(): String = "${modelName}_${version}"

    companion object {
        const val modelType: String = "HandRecropModel"
    }
}
