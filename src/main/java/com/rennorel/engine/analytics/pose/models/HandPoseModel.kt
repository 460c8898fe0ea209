/*
 * Describes a serializable hand-pose vision model that can be backed by either of two
 * configurations, chosen by handPoseModelType. Construction checks the model-type string and
 * requires the config matching the chosen type, so later code can dereference that config with !!.
 * The landmark metadata and feature names are both derived from the chosen type and its config.
 * The metadata map is built lazily, and modelResources is rebuilt from resources rather than
 * serialized.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemImage
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.Flag3D
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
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
 * The default preferredConfigs list GPU first, then CPUXnnPack, then CPU.
 */
@Serializable
data class HandPoseModel(
    override val modelType: String = "HandPoseModel",
    val handPoseModelType: HandPoseModelType,
    val coachHandPoseConfig: CoachHandPoseConfig? = null,
    val mediaPipeHandPoseConfig: MediaPipeHandPoseConfig? = null,
    val providesSymmetry: Boolean,
    val resources: List<ModelResource>,
    override val preferredConfigs: List<ModelConfig> = listOf(ModelConfig(Accelerator.GPU), ModelConfig(Accelerator.CPUXnnPack), ModelConfig(Accelerator.CPU)),
    override val modelName: String,
    override val version: String,
    override val documentation: String = "",
    override val inputImageFormat: ImageFormat = ImageFormat.BGRA8888,
    override val imageNormalization: ImageNormalizationParameter = ImageNormalizationParameter(),
    override val imageFit: ImageFit = ImageFit.LETTERBOX_PADDING,
    override val outputShape: IntArray? = null
) : VisionModel, HasFeatureNames {
    init {
        // Passes the expected name together with the stored modelType, so a serialized value
        // carrying another type string is checked here.
        ModelIdentifier.validateModelType("HandPoseModel", modelType)

        when (handPoseModelType) {
            // require throws IllegalArgumentException when the matching config is null; the config
            // of the unselected type is neither checked nor used.
            HandPoseModelType.CoachHandPose -> require(coachHandPoseConfig != null)
            HandPoseModelType.MediaPipeHandPose -> require(mediaPipeHandPoseConfig != null)
        }
    }

    // Maps each output landmark index to its definition for the selected model type.
    internal val metadata: LandmarkModelMetadata by lazy {
        // Computed once, on first access, and never during construction.
        when (handPoseModelType) {
            // Pairs each keypoint position with its converted definition, so three keypoints give
            // {0→k0, 1→k1, 2→k2}. Only the image coordinate flag is set here, without the 3D or
            // handedness flags.
            HandPoseModelType.CoachHandPose -> LandmarkModelMetadata(
                (0..<coachHandPoseConfig!!.poseConfig.keypoints.size)
                    .zip(coachHandPoseConfig!!.poseConfig.keypoints.map { it.toLandmarkDefinition() })
                    .toMap(),

                CoordinateSystemImage
            )
            // Array position is the landmark index: the wrist is 0, then four points per digit
            // from base to tip (thumb 1–4, index 5–8, middle 9–12, ring 13–16, little 17–20).
            // Reordering entries changes the mapping.
            HandPoseModelType.MediaPipeHandPose -> LandmarkModelMetadata(
                arrayOf(
                    LandmarkDefinition.UnknownWrist,
                    LandmarkDefinition.UnknownWristThumbJoint,
                    LandmarkDefinition.UnknownThumbBaseKnuckle,
                    LandmarkDefinition.UnknownThumbUpperKnuckle,
                    LandmarkDefinition.UnknownThumbTip,
                    LandmarkDefinition.UnknownIndexFingerBaseKnuckle,
                    LandmarkDefinition.UnknownIndexFingerMiddleKnuckle,
                    LandmarkDefinition.UnknownIndexFingerUpperKnuckle,
                    LandmarkDefinition.UnknownIndexFingerTip,
                    LandmarkDefinition.UnknownMiddleFingerBaseKnuckle,
                    LandmarkDefinition.UnknownMiddleFingerMiddleKnuckle,
                    LandmarkDefinition.UnknownMiddleFingerUpperKnuckle,
                    LandmarkDefinition.UnknownMiddleFingerTip,
                    LandmarkDefinition.UnknownRingFingerBaseKnuckle,
                    LandmarkDefinition.UnknownRingFingerMiddleKnuckle,
                    LandmarkDefinition.UnknownRingFingerUpperKnuckle,
                    LandmarkDefinition.UnknownRingFingerTip,
                    LandmarkDefinition.UnknownLittleFingerBaseKnuckle,
                    LandmarkDefinition.UnknownLittleFingerMiddleKnuckle,
                    LandmarkDefinition.UnknownLittleFingerUpperKnuckle,
                    LandmarkDefinition.UnknownLittleFingerTip
                )
                    .mapIndexed { index, definition -> index to definition }
                    .toMap(),
                HasPerObjectHandedness or CoordinateSystemImage or Flag3D
            )
        }
    }

    /**
     * Excluded from serialization; its value is rebuilt from resources whenever an instance is
     * created, including by deserialization.
     */
    @Transient
    override val modelResources = ModelResources(resources)

    override fun toString(): String {
        // modelName "hands" with version "2" yields "hands_2".
        return "${modelName}_${version}"
    }

    /**
     * Re-evaluated on every access; the !! calls below rely on the config check in init.
     */
    override val featureNames: List<String>
        get() = when (handPoseModelType) {
            HandPoseModelType.CoachHandPose -> coachHandPoseConfig!!.featureNames
            HandPoseModelType.MediaPipeHandPose -> mediaPipeHandPoseConfig!!.featureNames
        }
    companion object {
        /**
         * Holds the same string used as the default for the modelType property and passed to the
         * validation call in init.
         */
        const val modelType = "HandPoseModel"
    }
}
