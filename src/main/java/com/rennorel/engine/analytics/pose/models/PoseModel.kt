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

/**
 * Branch order matters: any CoachPose with a config matches the second branch, so the segmentation
 * case must be tested first.
 */
internal fun PoseModel.getPostProcessor(runtime: InferenceRuntime, enablePoseSegmentation: Boolean = false): PosePostProcessor {
    return when {
        // Pose + segmentation
        poseModelType == PoseModelType.CoachPose && (supportsSegmentation && enablePoseSegmentation) && coachPoseConfig?.featureSegmentation != null && coachPoseConfig?.featureEmbedding != null -> {
            SegmentationPostProcessing(
                poseConfig = coachPoseConfig!!.poseConfig,
                config = PosePostProcessingConfig(
                    format =
                    if (runtime.model.runtime.type == MLRuntime.Type.TFLite) ShapeFormat.NHWC else ShapeFormat.NCHW,
                    overlappingPersonsMode = coachPoseConfig!!.overlappingPersonsMode
                ),
                segmentationConfig = SegmentationPostProcessingConfig(),
                featureLocationPeaks = coachPoseConfig!!.featureLocationPeaks,
                featureOffset = coachPoseConfig!!.featureOffset,
                featureRegression = coachPoseConfig!!.featureRegression,
                featureSegmentation = coachPoseConfig!!.featureSegmentation,
                featureEmbedding = coachPoseConfig!!.featureEmbedding,
                metadata = metadata
            )
        }
        // Pose w/o segmentation
        poseModelType == PoseModelType.CoachPose && coachPoseConfig != null -> {
            PosePostProcessing(
                poseConfig = coachPoseConfig!!.poseConfig,
                config = PosePostProcessingConfig(
                    format =
                    if (runtime.model.runtime.type == MLRuntime.Type.TFLite) ShapeFormat.NHWC else ShapeFormat.NCHW,
                    overlappingPersonsMode = coachPoseConfig!!.overlappingPersonsMode
                ),
                null,
                featureLocationPeaks = coachPoseConfig!!.featureLocationPeaks,
                featureOffset = coachPoseConfig!!.featureOffset,
                featureRegression = coachPoseConfig!!.featureRegression,
                metadata = metadata
            )
        }
        // MoveNet
        poseModelType == PoseModelType.MoveNetPose && moveNetPoseConfig != null -> {
            // MoveNet takes its own config and ignores the runtime, so no layout choice is made
            // here.
            MoveNetPostProcessing(moveNetPoseConfig!!, metadata)
        }
        else -> {
            // Throws IllegalStateException when the type lacks its matching config, e.g.
            // MoveNetPose with only coachPoseConfig set.
            error("Wrong combination of PoseModelType $poseModelType and coachPoseConfig $coachPoseConfig or moveNetPoseConfig $moveNetPoseConfig")
        }
    }
}
