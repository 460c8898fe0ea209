/*
 * Describes a serializable person-detection vision model and builds the post-processor for it.
 * Construction derives modelResources from the resource list, checks the modelType string and
 * requires the config that matches personDetectorModelType. getPostProcessor writes any given
 * threshold or topN into that same config object and wraps it in the matching post-processor, so
 * the overrides stay on the model for later calls.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.models.person.IPersonDetectorPostProcessing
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

@Serializable
data class PersonDetectionModel(
    override val modelType: String = PersonDetectionModel.modelType,
    val personDetectorModelType: PersonDetectorModelType,
    val yoloPersonDetectionConfig: YoloPersonPersonDetectorConfig? = null,
    val blazePersonDetectionConfig: BlazePersonPersonDetectorConfig? = null,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val inputImageFormat: ImageFormat = ImageFormat.BGRA8888,
    override val imageNormalization: ImageNormalizationParameter = ImageNormalizationParameter(
        0.0f,
        1.0f
    ),
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,
    override val preferredConfigs: List<ModelConfig> = listOf(
        ModelConfig(Accelerator.NPU),
        ModelConfig(Accelerator.GPU),
        ModelConfig(Accelerator.CPUXnnPack)
    ),
    override val outputShape: IntArray? = null
) : VisionModel {
    /**
     * Marked Transient, so it is not serialized; it is rebuilt from resources whenever an instance
     * is constructed, including on deserialization.
     */
    @Transient
    override val modelResources = ModelResources(resources)

    companion object {
        // Serves as the default for the modelType property and as the expected value in the init
        // check.
        const val modelType = "PersonDetectionModel"
    }

    init {
        // Runs before the config check, so a wrong modelType string fails first.
        ModelIdentifier.validateModelType(PersonDetectionModel.modelType, this.modelType)
        // The config matching the detector type is mandatory
        when (personDetectorModelType) {
            // require throws IllegalArgumentException, so a model with a missing matching config
            // can never be constructed; the other config may stay null.
            PersonDetectorModelType.YoloPersonDetector -> require(yoloPersonDetectionConfig != null) { "Missing yoloPersonDetectionConfig for $modelName" }
            PersonDetectorModelType.BlazePersonDetector -> require(blazePersonDetectionConfig != null) { "Missing blazePersonDetectionConfig for $modelName" }
            else -> {}
        }
    }

    fun getPostProcessor(
        confidenceThreshold: Float? = null,
        topN: Int? = null
    ): IPersonDetectorPostProcessing {
        return when (personDetectorModelType) {
            PersonDetectorModelType.YoloPersonDetector -> {
                // The override is assigned onto the shared config, not a copy, so a later call
                // with null arguments keeps this value.
                if (confidenceThreshold != null) yoloPersonDetectionConfig!!.confidenceThreshold =
                    confidenceThreshold
                if (topN != null) yoloPersonDetectionConfig!!.topN = topN

                // The !! relies on the init check having already ensured this config is non-null.
                YoloPersonDetectorPostProcessing(yoloPersonDetectionConfig!!)
            }

            PersonDetectorModelType.BlazePersonDetector -> {
                if (confidenceThreshold != null) blazePersonDetectionConfig!!.confidenceThreshold =
                    confidenceThreshold
                if (topN != null) blazePersonDetectionConfig!!.topN = topN

                BlazePersonPersonDetectorPostProcessing(
                    blazePersonDetectionConfig!!
                )
            }
        }
    }

    /**
     * For example, modelName "pose" and version "2" give "pose_2".
     */
    override fun toString(): String = "${modelName}_$version"
}
