package com.rennorel.engine.ml

import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.image.ImageFormat
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A generic vision model implementation
 *
 * @param modelType Model type. Can be any string.
 * @param resources List of [ModelResource]s used by the model
 */
@Serializable
data class GenericVisionModel(
    override val modelType: String,
    override val modelName: String,
    val resources: List<ModelResource>,
    override val version: String,
    override val documentation: String = "",
    override val imageNormalization: ImageNormalizationParameter?,
    override val outputShape: IntArray? = null,
    override val preferredConfigs: List<ModelConfig>,
    override val inputImageFormat: ImageFormat,
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,
) : VisionModel {
    /**
     * Not serialized; rebuilt from resources each time an instance is built or decoded, so it
     * always matches that list.
     */
    @Transient
    override val modelResources = ModelResources(resources)
}
