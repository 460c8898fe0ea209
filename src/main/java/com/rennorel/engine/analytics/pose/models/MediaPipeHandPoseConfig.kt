/*
 * Holds the output tensor names of a hand pose model, with defaults that fill in any name missing
 * from serialized config, and exposes them as feature names.
 */
package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.Serializable

@Serializable
data class MediaPipeHandPoseConfig(
    val handPose3dImageCoordinatesOutput: String = "Identity",
    val handednessOutput: String = "Identity_2",
    val handPresenceOutput: String = "Identity_1",
    val handPose3dOutput: String = "Identity_3"
) : HasFeatureNames {
    /**
     * The order differs from the constructor, with presence listed before handedness.
     */
    override val featureNames get() = listOf(
        handPose3dImageCoordinatesOutput,
        handPresenceOutput,
        handednessOutput,
        handPose3dOutput
    )
}
