/*
 * Describes a serializable pose model whose poseModelType picks one of two configs, CoachPose or
 * MoveNetPose. Landmark metadata, ROI config and feature names are all taken from that config.
 * Construction checks the modelType and then fails if the config for poseModelType is null.
 * getPostProcessor builds the matching post-processor. CoachPose gets either segmentation or plain
 * pose processing, and MoveNetPose gets MoveNet processing. The runtime type decides the tensor
 * layout.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.internal.MoveNetPostProcessing
import com.rennorel.engine.analytics.pose.internal.PosePostProcessing
import com.rennorel.engine.analytics.pose.internal.PosePostProcessingConfig
import com.rennorel.engine.analytics.pose.internal.PosePostProcessor
import com.rennorel.engine.analytics.pose.internal.SegmentationPostProcessing
import com.rennorel.engine.analytics.pose.internal.SegmentationPostProcessingConfig
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.MLRuntime
import com.rennorel.engine.ml.ShapeFormat
import com.rennorel.engine.analytics.pose.models.PoseModelType.CoachPose
import com.rennorel.engine.analytics.pose.models.PoseModelType.MoveNetPose
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemImage
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.camera.ImageFit.LETTERBOX_PADDING
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.ml.Accelerator.CPU
import com.rennorel.engine.ml.Accelerator.GPU
import com.rennorel.engine.ml.Accelerator.NPU
import com.rennorel.engine.ml.ImageNormalizationParameter
import com.rennorel.engine.ml.ModelConfig
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.ml.ModelResource
import com.rennorel.engine.ml.ModelResources
import com.rennorel.engine.ml.VisionModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Branches are tried in order. Segmentation runs only when the config names both segmentation and
 * embedding features and the caller asks for it. Otherwise a CoachPose model falls back to plain
 * pose processing. For example, a CoachPose model with segmentation features but
 * enablePoseSegmentation false takes the second branch.
 */
internal fun PoseModel.getPostProcessor(runtime: InferenceRuntime, enablePoseSegmentation: Boolean = false): PosePostProcessor {
    return when {
        // Pose + segmentation
        poseModelType == PoseModelType.CoachPose && (supportsSegmentation && enablePoseSegmentation) && coachPoseConfig?.featureSegmentation != null && coachPoseConfig?.featureEmbedding != null -> {
            // TFLite runtimes get the NHWC tensor layout, and every other runtime type gets NCHW.
            SegmentationPostProcessing(
                poseConfig = coachPoseConfig!!.poseConfig,
                posePostProcessingConfig = PosePostProcessingConfig(
                    shapeFormat =
                    if (runtime.model.runtime.type == MLRuntime.Type.TFLite) ShapeFormat.NHWC else ShapeFormat.NCHW,
                    overlappingPersonsMode = coachPoseConfig!!.overlappingPersonsMode
                ),
                segmentationPostProcessingConfig = SegmentationPostProcessingConfig(),
                locationPeaksFeatureName = coachPoseConfig!!.featureLocationPeaks,
                offsetFeatureName = coachPoseConfig!!.featureOffset,
                regressionFeatureName = coachPoseConfig!!.featureRegression,
                segmentationFeatureName = coachPoseConfig!!.featureSegmentation,
                embeddingFeatureName = coachPoseConfig!!.featureEmbedding,
                metadata = metadata
            )
        }
        // Pose w/o segmentation
        poseModelType == PoseModelType.CoachPose && coachPoseConfig != null -> {
            PosePostProcessing(
                poseConfig = coachPoseConfig!!.poseConfig,
                posePostProcessingConfig = PosePostProcessingConfig(
                    shapeFormat =
                    if (runtime.model.runtime.type == MLRuntime.Type.TFLite) ShapeFormat.NHWC else ShapeFormat.NCHW,
                    overlappingPersonsMode = coachPoseConfig!!.overlappingPersonsMode
                ),
                segmentationPostProcessingConfig = null,
                locationPeaksFeatureName = coachPoseConfig!!.featureLocationPeaks,
                offsetFeatureName = coachPoseConfig!!.featureOffset,
                regressionFeatureName = coachPoseConfig!!.featureRegression,
                metadata = metadata
            )
        }
        // MoveNet
        poseModelType == PoseModelType.MoveNetPose && moveNetPoseConfig != null -> {
            // Passes the whole MoveNet config together with the shared landmark metadata.
            MoveNetPostProcessing(moveNetPoseConfig!!, metadata)
        }
        else -> {
            // Reached only when the config for the chosen type is null, which the constructor
            // already rejects through hasFeatureNames.
            error("Wrong combination of PoseModelType $poseModelType and coachPoseConfig $coachPoseConfig or moveNetPoseConfig $moveNetPoseConfig")
        }
    }
}

/**
 * Both configs are nullable and serialized, but only the one matching poseModelType is read. One
 * exception is supportsSegmentation, which looks only at coachPoseConfig.
 */
@Serializable
data class PoseModel(
    override val modelType: String = Companion.modelType,
    val poseModelType: PoseModelType,
    val coachPoseConfig: CoachPoseConfig? = null,
    val moveNetPoseConfig: MoveNetPoseConfig? = null,
    val providesSymmetry: Boolean = true,
    val resources: List<ModelResource>,
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val inputImageFormat: ImageFormat = ImageFormat.BGRA8888,
    override val imageNormalization: ImageNormalizationParameter = ImageNormalizationParameter(),
    override val imageFit: ImageFit = LETTERBOX_PADDING,
    override val preferredConfigs: List<ModelConfig> = listOf(
        ModelConfig(NPU),
        ModelConfig(GPU),
        ModelConfig(CPU)
    ),
    override val outputShape: IntArray? = null
) : VisionModel, HasFeatureNames {

    companion object {
        const val modelType: String = "PoseModel"
    }

    /**
     * Declared before the property initializers, so modelType is checked before the config null
     * checks run.
     */
    init {
        ModelIdentifier.validateModelType(Companion.modelType, modelType)
    }

    @Transient
    private val hasFeatureNames: HasFeatureNames = when (poseModelType) {
        CoachPose -> requireNotNull(coachPoseConfig) { "Missing coachPoseConfig for $modelName" }
        MoveNetPose -> requireNotNull(moveNetPoseConfig) { "Missing moveNetPoseConfig for $modelName" }
    }

    /**
     * True only when coachPoseConfig exists and names both segmentation and embedding features.
     */
    val supportsSegmentation = coachPoseConfig?.featureSegmentation != null &&
            coachPoseConfig.featureEmbedding != null

    @Transient
    override val modelResources = ModelResources(resources)

    /**
     * Built on first read. The !! cannot throw, because hasFeatureNames already required the
     * config that matches poseModelType.
     */
    val metadata: LandmarkModelMetadata by lazy {
        when (poseModelType) {
            CoachPose -> {
                val keypoints = coachPoseConfig!!.poseConfig.keypoints
                // Maps each keypoint's list index to its landmark definition, so three keypoints
                // give the keys 0, 1 and 2.
                val landmarkDefinitions = keypoints.indices.zip(keypoints.map { it.toLandmarkDefinition() }).toMap()
                LandmarkModelMetadata(landmarkDefinitions, CoordinateSystemImage)
            }

            MoveNetPose -> {
                val keypoints = moveNetPoseConfig!!.keypoints
                val landmarkDefinitions = (keypoints.indices)
                    .zip(keypoints.map { it.toLandmarkDefinition() }).toMap()
                LandmarkModelMetadata(landmarkDefinitions, CoordinateSystemImage)
            }
        }
    }

    /**
     * Recomputed on every read from the active config, which construction has already checked is
     * not null.
     */
    val roiConfig: RoiPoseConfig
        get() = when (poseModelType) {
            CoachPose -> requireNotNull(coachPoseConfig).roiConfig
            MoveNetPose -> requireNotNull(moveNetPoseConfig).roiConfig
        }

    override fun toString(): String = "${modelName}_${version}"

    /**
     * Delegates to the active config, so a MoveNet model reports MoveNet feature names even if
     * coachPoseConfig is also set.
     */
    override val featureNames: List<String> get() = hasFeatureNames.featureNames
}
