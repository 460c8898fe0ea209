/*
 * Groups, for one 3D pose estimation, its inference runtime, its camera-coordinate smoothing state
 * and its preprocessing state.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.ml.InferenceRuntime

data class Pose3dState(
    val inferenceRuntime: InferenceRuntime,
    val smoothingState: CameraCoordinatesSmoothingState,
    val preprocessorState: Pose3dPreprocessingState
)
