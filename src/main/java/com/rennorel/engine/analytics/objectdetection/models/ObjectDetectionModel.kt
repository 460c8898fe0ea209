/*
 * Describes a serializable object detection model and turns that description into a detection
 * post-processor. The objectDetectionModelType enum selects which one of five optional
 * per-architecture config fields must be present. The init block enforces this at construction, so
 * the postProcessor getter can later unwrap the chosen config with !! without a null check. Shared
 * settings come through the VisionModel overrides: class names, image fit, input format, and a
 * default accelerator list ordered NPU, GPU with Android and iOS TFLite configs, XNNPack CPU, then
 * plain CPU.
 */
package com.rennorel.engine.analytics.objectdetection.models

import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.analytics.objectdetection.postprocessing.CenterNetPostProcessor
import com.rennorel.engine.analytics.objectdetection.postprocessing.FlattenedBBoxPostProcessor
import com.rennorel.engine.analytics.objectdetection.postprocessing.IPostProcessor
import com.rennorel.engine.analytics.objectdetection.postprocessing.RawScoresBoxesPostProcessor
import com.rennorel.engine.analytics.objectdetection.postprocessing.SsdPostprocessor
import com.rennorel.engine.analytics.objectdetection.postprocessing.YoloPostprocessor
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.MLRuntime
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import com.rennorel.engine.ml.VisionModel
import com.rennorel.engine.ml.acceleratorConfig.AndroidTFliteConfig
import com.rennorel.engine.ml.acceleratorConfig.IosTFliteConfig

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Object detection model description.
 * [postProcessor] builds the post-processor matching [objectDetectionModelType].
 */
@Serializable
data class ObjectDetectionModel(
    override val modelType: String = Companion.modelType,
    val objectDetectionModelType: ObjectDetectionModelType,
    val yoloObjectDetectionConfig: YoloObjectDetectionConfig? = null,
    val centerNetObjectDetectionConfig: CenterNetObjectDetectionConfig? = null,
    val ssdObjectDetectionConfig: SsdObjectDetectionConfig? = null,
    val flattenedBBoxObjectDetectionConfig: FlattenedBBoxObjectDetectionConfig? = null,
    val rawScoresBoxesObjectDetectionConfig: RawScoresBoxesObjectDetectionConfig? = null,
    val providesDetectionOffset: Boolean = false,
    val runtime: MLRuntime.Type = MLRuntime.Type.TFLite,
    val classNames: List<String>,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val imageNormalization: ImageNormalizationParameter = ImageNormalizationParameter(),
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,
    override val inputImageFormat: ImageFormat = ImageFormat.BGRA8888,
    override val preferredConfigs: List<ModelConfig> = listOf(
        ModelConfig(
            Accelerator.NPU
        ),
        ModelConfig(
            Accelerator.GPU,
            configs = listOf(
                AndroidTFliteConfig(false),
                IosTFliteConfig()
            )
        ),
        ModelConfig(
            Accelerator.CPUXnnPack
        ),
        ModelConfig(
            Accelerator.CPU
        )
    ),
    override val outputShape: IntArray? = null
) : VisionModel {
    // Runs on every construction, including kotlinx deserialization, so an invalid description
    // fails before any post-processor can be built from it.
    init {
        // Passes the companion constant as the expected value together with the stored modelType,
        // which defaults to that same constant when the field is absent.
        ModelIdentifier.validateModelType(Companion.modelType, modelType)

        // Only the config matching the selected type is required; the other four may be null or
        // set and are then ignored. For example, a YoloObjectDetection model without
        // yoloObjectDetectionConfig makes requireNotNull throw IllegalArgumentException with a
        // message naming modelName.
        when (objectDetectionModelType) {
            ObjectDetectionModelType.YoloObjectDetection -> {
                requireNotNull(yoloObjectDetectionConfig) {
                    "Missing yoloObjectDetectionConfig for $modelName"
                }
            }

            ObjectDetectionModelType.CenterNetObjectDetection -> {
                requireNotNull(centerNetObjectDetectionConfig) {
                    "Missing centerNetObjectDetectionConfig for $modelName"
                }
            }

            ObjectDetectionModelType.SsdObjectDetection -> {
                requireNotNull(ssdObjectDetectionConfig) {
                    "Missing ssdObjectDetectionConfig for $modelName"
                }
            }

            ObjectDetectionModelType.FlattenedBBoxObjectDetection -> {
                requireNotNull(flattenedBBoxObjectDetectionConfig) {
                    "Missing flattenedBBoxObjectDetectionConfig for $modelName"
                }
            }

            ObjectDetectionModelType.RawScoresBoxesObjectDetection -> {
                requireNotNull(rawScoresBoxesObjectDetectionConfig) {
                    "Missing rawScoresBoxesObjectDetectionConfig for $modelName"
                }
            }
        }
    }

    // Marked @Transient, so it is left out of the serialized form and rebuilt from resources each
    // time an instance is created.
    @Transient override val modelResources = ModelResources(resources)

    // A computed getter with no backing field. Each read builds a fresh post-processor, so callers
    // that need a single instance should keep the result.
    val postProcessor: IPostProcessor<Detection2D> get() {
        return when (objectDetectionModelType) {
            ObjectDetectionModelType.YoloObjectDetection -> {
                // Non-null is guaranteed by the init check, because the config properties are
                // read-only vals.
                val config = yoloObjectDetectionConfig!!
                // YOLO takes its class count from config.numClasses rather than from classNames.
                // It also takes a factory lambda that turns corner coordinates, confidence, offset
                // and class index into a Detection2D.
                YoloPostprocessor(
                    factory = { rectCorners, confidence, offset, classNumber -> Detection2D(rectCorners, confidence, rectOffset = offset, classIdx = classNumber) },
                    defaultConfidenceThreshold = config.defaultConfidenceThreshold,
                    numChannelsPerAnchor = config.numChannelsPerAnchor,
                    anchorIndices = config.anchorIndices,
                    anchorBoxRatios = config.anchorBoxRatios,
                    defaultTopN = config.defaultTopN,
                    iouThreshold = config.iouThreshold,
                    scaleCenter = config.scaleCenter,
                    numClasses = config.numClasses
                )
            }
            ObjectDetectionModelType.CenterNetObjectDetection -> {
                val config = centerNetObjectDetectionConfig!!
                // CenterNet, flattened-box and raw scores/boxes processors receive the whole
                // config plus classNames, not individual fields.
                CenterNetPostProcessor(config, classNames)
            }
            ObjectDetectionModelType.SsdObjectDetection -> {
                val config = ssdObjectDetectionConfig!!
                // SSD uses the same Detection2D factory as YOLO but also gets classNames,
                // ignoredClasses, the class-agnostic NMS flag and the names of the box and score
                // outputs to read.
                SsdPostprocessor(
                    factory = { rectCorners, confidence, offset, classNumber -> Detection2D(rectCorners, confidence, rectOffset = offset, classIdx = classNumber) },
                    anchorOptions = config.anchorOptions,
                    options = config.options,
                    defaultConfidenceThreshold = config.defaultConfidenceThreshold,
                    defaultTopN = config.defaultTopN,
                    iouThreshold = config.iouThreshold,
                    classAgnosticNms = config.classAgnosticNms,
                    boxesOutputName = config.boxesOutputName,
                    scoresOutputName = config.scoresOutputName,
                    classNames = classNames,
                    ignoredClasses = config.ignoredClasses
                )
            }
            ObjectDetectionModelType.FlattenedBBoxObjectDetection -> {
                val config = flattenedBBoxObjectDetectionConfig!!
                FlattenedBBoxPostProcessor(config, classNames)
            }
            ObjectDetectionModelType.RawScoresBoxesObjectDetection -> {
                val config = rawScoresBoxesObjectDetectionConfig!!
                RawScoresBoxesPostProcessor(config, classNames)
            }
        }
    }

    // Replaces the data-class default with a short label. For example, modelName "detector" and
    // version "2" give "detector_2".
    override fun toString(): String {
        return "${modelName}_$version"
    }

    companion object {
        /**
         * Serves as the default for the modelType property and as the expected value in the init
         * validation.
         */
        const val modelType: String = "ObjectDetectionModel"
    }
}
