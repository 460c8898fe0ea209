package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.Serializable

/**
 * configuration for face detection model
 * @property width input image width
 * @property height input image height
 * @property boxTensorOutputName name of output tensor for bounding boxes
 * @property classTensorOutputName name of output tensor for classes
 * @property nativeFacePostprocessorType post-processing type
 */
@Serializable
data class FaceDetectionConfig(
    val width: Int,
    val height: Int,
    val boxTensorOutputName: String,
    val classTensorOutputName: String,
    val nativeFacePostprocessorType: NativeFacePostprocessorType
): HasFeatureNames {
    /**
     * Rebuilt on each read, box tensor name first, then class. If both names are equal, the list
     * holds that name twice.
     */
    override val featureNames: List<String>
        get() = listOf(
            boxTensorOutputName,
            classTensorOutputName
        )
}
