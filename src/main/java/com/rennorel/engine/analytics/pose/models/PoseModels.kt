/*
 * Finds asset config files by name prefix and extension, and converts keypoints from
 * region-of-interest image coordinates into camera coordinates. Each file list pairs a private
 * lazy delegate with a public getter, so each directory scan runs on first read and later reads
 * return the same list. The unprojection takes each keypoint's x and y through the
 * region-of-interest transform, scales that homogeneous point by a depth factor, then applies the
 * camera's image-to-camera transform.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.io.Assets
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float3

/**
 * Each prefix ends in a dot, so "pose." does not begin "pose3d.", and "hand-palm." does not begin
 * "hand-palm-recrop.".
 */
const val METRIC_PREFIX = "metric."
const val ACTION_PREFIX = "action."
const val HAND_MATCHING_PREFIX = "handMatching."
const val POSE_MATCHING_PREFIX = "poseMatching."
const val POSE_PREFIX = "pose."
const val POSE3D_PREFIX = "pose3d."
const val SKELETON_PREFIX = "skeleton."
const val FACE_PREFIX = "face."
const val FACIAL_EXPRESSION_PREFIX = "facial-expression."
const val FACE_MESH_PREFIX = "face-mesh."
const val HAND_POSE_PREFIX = "hand-pose."
const val HAND_RECROP_PREFIX = "hand-palm-recrop."
const val PALM_PREFIX = "hand-palm."
const val PERSON_PREFIX = "person."

// Lazy loaded lists
private val cachedActionDefinitionFiles: List<String> by lazy {
    // Most groups share the ".modelconfigjson" extension and differ only by prefix; metric and
    // matching groups below use their own extensions.
    Assets.getFilenamesFromDirectory("", listOf(ACTION_PREFIX), ".modelconfigjson")
}
val actionDefinitionFiles: List<String>
    get() = cachedActionDefinitionFiles

private val cachedMetricDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(METRIC_PREFIX), ".metricsconfigjson")
}
val metricDefinitionFiles: List<String>
    get() = cachedMetricDefinitionFiles

private val cachedHandMatchingDefinitionFiles: List<String> by lazy {
    // Hand and pose matching share ".matchingconfigjson", so only the prefix tells these two lists
    // apart.
    Assets.getFilenamesFromDirectory("", listOf(HAND_MATCHING_PREFIX), ".matchingconfigjson")
}
val handMatchingDefinitionFiles: List<String>
    get() = cachedHandMatchingDefinitionFiles

private val cachedPoseMatchingDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(POSE_MATCHING_PREFIX), ".matchingconfigjson")
}
val poseMatchingDefinitionFiles: List<String>
    get() = cachedPoseMatchingDefinitionFiles

private val cachedPoseDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(POSE_PREFIX), ".modelconfigjson")
}
val poseDefinitionFiles: List<String>
    get() = cachedPoseDefinitionFiles

private val cachedPose3dDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(POSE3D_PREFIX), ".modelconfigjson")
}
val pose3dDefinitionFiles: List<String>
    get() = cachedPose3dDefinitionFiles

private val cachedSkeletonPose3dDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(SKELETON_PREFIX), ".modelconfigjson")
}
val skeletonPose3dDefinitionFiles: List<String>
    get() = cachedSkeletonPose3dDefinitionFiles

private val cachedFaceDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(FACE_PREFIX), ".modelconfigjson")
}
val faceDefinitionFiles: List<String>
    get() = cachedFaceDefinitionFiles

private val cachedFacialExpressionDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(FACIAL_EXPRESSION_PREFIX), ".modelconfigjson")
}
val facialExpressionDefinitionFiles: List<String>
    get() = cachedFacialExpressionDefinitionFiles

private val cachedFaceMeshDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(FACE_MESH_PREFIX), ".modelconfigjson")
}
val faceMeshDefinitionFiles: List<String>
    get() = cachedFaceMeshDefinitionFiles

private val cachedHandDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(HAND_POSE_PREFIX), ".modelconfigjson")
}
val handDefinitionFiles: List<String>
    get() = cachedHandDefinitionFiles

private val cachedHandRecropDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(HAND_RECROP_PREFIX), ".modelconfigjson")
}
val handRecropDefinitionFiles: List<String>
    get() = cachedHandRecropDefinitionFiles

private val cachedPalmDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(PALM_PREFIX), ".modelconfigjson")
}
val palmDefinitionFiles: List<String>
    get() = cachedPalmDefinitionFiles

private val cachedPersonDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(PERSON_PREFIX), ".modelconfigjson")
}
val personDefinitionFiles: List<String>
    get() = cachedPersonDefinitionFiles

fun unprojectImageCoordinatesAndZToCameraCoordinates(
    camera: Camera,
    regionOfInterestToGlobalImageTransform: Float3x3,
    data: FloatArray,
    numKeypoints: Int,
    zNormalizeFactor: Float = 0.4f
): FloatArray {
    val C = camera.imageToCameraTransform
    val focalLength = camera.intrinsicsMatrix.m[0]
    // Stride per keypoint, by integer division: 60 floats over 20 keypoints gives 3. A
    // numKeypoints of zero throws ArithmeticException here, and a stride below 3 makes the
    // three-float reads overlap or run past the end.
    val dims = data.size / numKeypoints
    // Only the first three floats of each keypoint are written, so any extra per-keypoint values
    // come back as zero.
    val output = FloatArray(data.size)
    // Converts the crop-relative z into a depth factor: with zNormalizeFactor 0.4 and a focal
    // entry of 500, zScale is 0.0008.
    val zScale = (zNormalizeFactor / camera.intrinsicsMatrix[0, 0])
    for(i in 0 until numKeypoints) {
        val start = i * dims
        val end = start + 2
        // Each keypoint starts with (xImg, yImg, zImgCrop)
        val (xImg, yImg, zImgCrop) = data
            .sliceArray(start..end)
        // Lifts the crop point to homogeneous form (x, y, 1) and maps it into full-image
        // coordinates.
        val globalImgScreenPoint = regionOfInterestToGlobalImageTransform *
                make_float3(xImg, yImg, 1f)
        // For zImgCrop 250 with zScale 0.0008, the factor is 250 × 0.0008 + 1 = 1.2, so the
        // homogeneous point is scaled by 1.2 before C is applied. A zImgCrop of 0 leaves it
        // unscaled.
        val cameraCoord = C *
            (globalImgScreenPoint *
            (zImgCrop * zScale + 1f))
        // Results go to the same slots the inputs came from, so the output layout matches the
        // input layout.
        output[start] = cameraCoord.x
        output[start + 1] = cameraCoord.y
        output[end] = cameraCoord.z
    }
    return output
}
