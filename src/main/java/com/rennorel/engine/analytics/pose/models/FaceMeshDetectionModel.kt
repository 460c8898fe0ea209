package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.internal.FaceMeshMediaPipePostProcessing
import com.rennorel.engine.ml.Model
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
 * Each call builds a new post-processor.
 */
internal fun FaceMeshDetectionModel.getPostProcessor(): FaceMeshMediaPipePostProcessing {
    return FaceMeshMediaPipePostProcessing(this.faceMeshDetectionConfig)
}

/**
 * Throws IllegalArgumentException at the first feature name the model's outputs lack.
 */
internal fun FaceMeshDetectionModel.assertValidFaceMeshModel(model: Model) = model.descriptionModel.let { description ->
    featureNames.forEach {
        require(description.outputs.containsKey(it)) { "Model must produce $it feature" }
    }
}

/**
 * Serializable model definition for face mesh detection.
 * @param modelType the type identifier for this model, must be "FaceMeshDetectionModel"
 * @param faceMeshDetectionConfig the configuration specific to the operation of face mesh
 * @param resources list of resources of the model
 * @param modelName name of the model
 * @param version version of the model
 * @param documentation documentation string for model usage
 * @param inputImageFormat the image formatting for the model
 * @param imageNormalization configs for how the image is normalized
 * @param imageFit mode for how the feed fits into the model
 * @param preferredConfigs the preferred inference configurations
 * @param outputShape the output shape, or null
 */
@Serializable
data class FaceMeshDetectionModel(
    override val modelType: String = Companion.modelType,
    val faceMeshDetectionConfig: FaceMeshDetectionConfig,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val inputImageFormat: ImageFormat = ImageFormat.RAW,
    override val imageNormalization: ImageNormalizationParameter,
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,
    override val preferredConfigs: List<ModelConfig> = listOf(
        ModelConfig(Accelerator.GPU),
        ModelConfig(Accelerator.CPUXnnPack),
        ModelConfig(Accelerator.CPU)
    ),
    override val outputShape: IntArray? = null
) : VisionModel, HasFeatureNames {

    /**
     * Checks the deserialized modelType against this class's identifier, so data written for
     * another model type is not taken as a face mesh model.
     */
    init {
        ModelIdentifier.validateModelType("FaceMeshDetectionModel", modelType)
    }

    /**
     * Built from resources on every construction and left out of serialization, so only the
     * resources list is written out and read back.
     */
    @Transient
    override val modelResources = ModelResources(resources)

    /**
     * Gives name and version joined by an underscore, for example "facemesh" and "2" become
     * "facemesh_2".
     */
    override fun toString(): String {
        return "${modelName}_${version}"
    }

    /**
     * Feature names come only from the face mesh config.
     */
    override val featureNames: List<String> get() {
        return faceMeshDetectionConfig.featureNames
    }

    companion object {
        const val modelType = "FaceMeshDetectionModel"
    }
}
