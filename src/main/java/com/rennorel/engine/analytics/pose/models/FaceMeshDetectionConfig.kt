/*
 * Holds the serializable settings for a face mesh model: keypoint count, input width and height,
 * and the names of its output tensors. Optional outputs (tongue, lips, eyes, iris) are switched on
 * by a flag or a nonzero keypoint count, and featureNames turns those settings into the list of
 * output names.
 */
package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class FaceMeshDetectionConfig(
    @EncodeDefault val numKeypoints: Int = 468,
    val width: Int,
    val height: Int,
    @EncodeDefault val keyPointPredictionTensorOutputName: String = "conv2d_21",
    @EncodeDefault val presenceTensorOutputName: String = "conv2d_31",
    @EncodeDefault val tongueOutTensorOutputName: String = "Identity_2",
    @EncodeDefault val hasTongueOutOutput: Boolean = false,
    @EncodeDefault val meshKeypointDimension: Int = 3,
    @EncodeDefault val lipsOutputName: String = "output_lips",
    @EncodeDefault val lipsKeypoints: Int = 0,
    @EncodeDefault val lipsKeypointDimension: Int = 2,
    @EncodeDefault val eyeLeftOutputName: String = "output_left_eye",
    @EncodeDefault val eyeRightOutputName: String = "output_right_eye",
    @EncodeDefault val eyeKeypoints: Int = 0,
    @EncodeDefault val eyeKeypointDimension: Int = 2,
    @EncodeDefault val irisLeftOutputName: String = "output_left_iris",
    @EncodeDefault val irisRightOutputName: String = "output_right_iris",
    @EncodeDefault val irisKeypoints: Int = 0,
    @EncodeDefault val irisKeypointDimension: Int = 2,
) : HasFeatureNames {
    /**
     * Rebuilt on each access, so it always matches the current fields. Example: with the defaults,
     * hasTongueOutOutput true and irisKeypoints 5, it yields conv2d_21, conv2d_31, Identity_2,
     * output_left_iris, output_right_iris.
     */
    override val featureNames: List<String> get() {
        // The order is fixed, with the two main outputs first. listOfNotNull drops each disabled
        // entry, and the eye and iris settings each add a left and a right name.
        return listOfNotNull(
            keyPointPredictionTensorOutputName,
            presenceTensorOutputName,
            if (hasTongueOutOutput) tongueOutTensorOutputName else null,
            if (lipsKeypoints > 0) lipsOutputName else null,
            if (eyeKeypoints > 0) eyeLeftOutputName else null,
            if (eyeKeypoints > 0) eyeRightOutputName else null,
            if (irisKeypoints > 0) irisLeftOutputName else null,
            if (irisKeypoints > 0) irisRightOutputName else null,
        )
    }
}
