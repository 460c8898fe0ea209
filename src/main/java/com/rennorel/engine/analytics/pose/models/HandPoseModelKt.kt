/*
 * Builds the post-processor that matches a hand pose model's type, and checks that a loaded model
 * fits it. getPostProcessor picks a MediaPipe processor or a generic pose post-processor. The
 * generic one takes its feature names from the coach config and its tensor layout from the runtime
 * type. assertValidHandModel checks that the required outputs exist and that the input channel
 * count matches the expected image format.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.internal.HandPoseMediaPipeProcessing
import com.rennorel.engine.analytics.pose.internal.PosePostProcessing
import com.rennorel.engine.analytics.pose.internal.PosePostProcessingConfig
import com.rennorel.engine.analytics.pose.internal.PosePostProcessor
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.MLRuntime
import com.rennorel.engine.ml.Model
import com.rennorel.engine.ml.ShapeFormat

fun HandPoseModel.getPostProcessor(
    runtime: InferenceRuntime,
    handednessThreshold: Float,
    preferredHandedness: Handedness,
    handSize: Float = 0.17f,
): PosePostProcessor = when (handPoseModelType) {
    // Needs mediaPipeHandPoseConfig to be set, else !! throws; handSize is 0.17 when the caller
    // omits it.
    HandPoseModelType.MediaPipeHandPose ->
        HandPoseMediaPipeProcessing(
            mediaPipeHandPoseConfig!!,
            handednessThreshold,
            preferredHandedness,
            this.metadata,
            handSize
        )
    // Needs coachHandPoseConfig; its three names select the peak, offset and regression outputs.
    HandPoseModelType.CoachHandPose -> PosePostProcessing(
        coachHandPoseConfig!!.poseConfig,
        PosePostProcessingConfig(
            shapeFormat = if (runtime.model.runtime.type == MLRuntime.Type.TFLite) {
                // TFLite is NHWC
                ShapeFormat.NHWC
            } else {
                // Every runtime other than TFLite is treated as channel-first.
                ShapeFormat.NCHW
            },
        ),
        null,
        locationPeaksFeatureName = coachHandPoseConfig!!.featureLocationPeaks,
        offsetFeatureName = coachHandPoseConfig!!.featureOffset,
        regressionFeatureName = coachHandPoseConfig!!.featureRegression,
        metadata = metadata,
    )
}

@Suppress("UNCHECKED_CAST")
fun HandPoseModel.assertValidHandModel(model: Model) {
    val descriptionModel = model.descriptionModel
    for (featureName in featureNames) {
        require(descriptionModel.outputs.containsKey(featureName)) {
            "Model must produce $featureName feature"
        }
    }
    val inputs = model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    // Only the first input is compared; first() throws NoSuchElementException when the model has
    // no inputs.
    require(inputImageFormat.channels == inputs.values.first().numChannels) {
        "Model must have ${inputImageFormat.channels} input channels."
    }
}
