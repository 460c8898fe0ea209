/*
 * Describes a serializable face-detection vision model and links it to its runtime checks and
 * postprocessing. Construction checks the stored type string against the companion constant. The
 * feature names come from the config's box and class tensor names. `assertValidFaceDetectionModel`
 * compares those names with a loaded model's outputs. `getPostProcessor` wraps the same config for
 * MediaPipe-style decoding.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Model
import com.rennorel.engine.analytics.pose.internal.MediapipeFacePostprocessing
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
 * Stops with an IllegalArgumentException at the first feature name that is missing from the loaded
 * model's output keys.
 */
internal fun FaceDetectionModel.assertValidFaceDetectionModel(model: Model) = model.descriptionModel.let { description ->
    featureNames.forEach {
        require(description.outputs.containsKey(it)) { "Model must produce $it feature" }
    }
}

/**
 * By default the accelerators are listed GPU first, with precision loss allowed, then XnnPack CPU,
 * then plain CPU.
 */
@Serializable
data class FaceDetectionModel(
    override val modelType: String = "FaceDetectionModel",
    val faceDetectionConfig: FaceDetectionConfig,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val inputImageFormat: ImageFormat = ImageFormat.RAW,
    override val imageNormalization: ImageNormalizationParameter = ImageNormalizationParameter(127.5f, 127.5f),
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,
    override val preferredConfigs: List<ModelConfig> = listOf(
        ModelConfig(Accelerator.GPU, configs = listOf(AndroidTFliteConfig(allowPrecisionLoss = true))),
        ModelConfig(Accelerator.CPUXnnPack),
        ModelConfig(Accelerator.CPU),
    ),
    override val outputShape: IntArray? = null,
) : VisionModel, HasFeatureNames {
    init {
        ModelIdentifier.validateModelType(FaceDetectionModel.modelType, modelType)
    }

    /**
     * Transient, so it is not serialized; it is rebuilt from `resources` each time the model is
     * constructed or deserialized.
     */
    @Transient
    override val modelResources = ModelResources(resources)

    companion object {
        const val modelType: String = "FaceDetectionModel"
    }

    override fun toString(): String = "${modelName}_$version"

    override val featureNames: List<String> get() = faceDetectionConfig.featureNames

    /**
     * Makes a new postprocessor on every call.
     */
    internal fun getPostProcessor(): MediapipeFacePostprocessing {
        return MediapipeFacePostprocessing(faceDetectionConfig)
    }
}
