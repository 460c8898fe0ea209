package com.rennorel.engine.camera

import com.rennorel.engine.camera.internal.IntPoint
import com.rennorel.engine.math.Float4x4

/**
 * Reference values for the camera placement
 *
 * @property objectVisibility Indices for the objects visible on the bitmap image when the camera is ideally placed
 * @property cameraVisibility All indices for the objects visible on the bitmap image when the objects are seen from anywhere on the sphere
 * @property cuboidPose Camera transform to position all objects so that all are visible and not too large
 */
data class CameraPlacementForCuboid(
    val objectVisibility: List<IntPoint>,
    val cameraVisibility: MutableList<List<IntPoint>>,
    val cuboidPose: Float4x4
)
