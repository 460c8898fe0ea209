/*
 * Serializable set of tensor names for a 3D pose model's inputs and outputs.
 */
package com.rennorel.engine.analytics.pose3d.models

import kotlinx.serialization.Serializable

/**
 * On decode, absent source-type, camera-orientation or contact-label names take the "N/A" default;
 * the other four names are required.
 */
@Serializable
data class MotionetPose3dTensorNames(
    internal val inputBoneOffsetsTensorName: String,
    internal val inputImageKeypointsTensorName: String,
    internal val inputSourceTypeTensorName: String = "N/A",
    internal val inputCameraOrientationTensorName: String = "N/A",
    internal val outputAnglesTensorName: String,
    internal val outputRootPositionTensorName: String,
    internal val outputContactLabelTensorName: String = "N/A",
)
