package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.SDK
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getTorsoCenter
import com.rennorel.engine.analytics.pose.posecore.handedness as definitionHandedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.logging.LogLevel
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.Ray
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3

/**
 *  Assuming the provided Pose2d and Pose3d are of the same subject, returns the translation to be applied on the source 3D pose.
 *  This translation linearly transforms the 3D Pose to be in the Camera space
 */
internal fun getShiftInCameraSpaceWithLowestReprojectionError(
    pose2dLandmarks: Landmarks,
    pose2dObjectIdx: Int,
    pose3dLandmarks: Landmarks,
    camera: Camera,
    smoothingState: CameraCoordinatesSmoothingState
): Float4x4 {
    // Only a single-subject 3D pose is supported, and object 0 is read throughout; any other count
    // returns Identity, which means no shift.
    val subjectCount3d = pose3dLandmarks.numObjects
    if (subjectCount3d != 1) {
        // Currently this is designed for one person.
        return Float4x4.Identity
    }

    // Only x and y of the 2D torso centre are kept. A missing torso on either pose returns
    // Identity.
    val subject2dTorsoMiddle = pose2dLandmarks.getTorsoCenter(pose2dObjectIdx)?.loc
        ?.let { make_float2(it.x, it.y) } ?: return Float4x4.Identity

    val subject3dTorsoMiddle = pose3dLandmarks.getTorsoCenter(0)?.loc ?: return Float4x4.Identity

    val pose2dLandmarkDefs = pose2dLandmarks.metadata.landmarkDefinitionToIndex.keys
    // a landmark is valid unless it sits at the origin or carries a score of -1
    val pose3dValidLandmarkDefs = pose3dLandmarks.metadata.indexToLandmarkDefinition.mapNotNull { (idx, definition) ->
        val offset = pose3dLandmarks.landmarkOffset + pose3dLandmarks.landmarkObjectStride * 0 +
            pose3dLandmarks.landmarkStride * idx
        // A landmark whose three coordinates are all exactly 0 counts as absent. With a score
        // channel, a score of -1 also counts as absent.
        val isValid = if (pose3dLandmarks.storage[offset] == 0f &&
            pose3dLandmarks.storage[offset + 1] == 0f &&
            pose3dLandmarks.storage[offset + 2] == 0f
        ) {
            false
        } else if (pose3dLandmarks.hasScore) {
            require(pose3dLandmarks.hasScore) { "Landmarks.getScore: not supported with ${pose3dLandmarks.channelFormat}" }
            pose3dLandmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
        } else {
            true
        }
        if (isValid) definition else null
    }
    // The result keeps the iteration order of the 2D key set. All three lists below are built in
    // this order, and the overload pairs them by index.
    val commonLandmarks = pose2dLandmarkDefs.intersect(pose3dValidLandmarkDefs.toSet()).toList()
    if (commonLandmarks.isEmpty()) { // can't compare pose3d to pose2d
        return Float4x4.Identity
    }

    val pose3dLocations = commonLandmarks.map { commonLandmark ->
        var definition = commonLandmark
        // resolve the definition against the handedness of the object
        if ((pose3dLandmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val handedness = Handedness.Companion.entries[
                LandmarkObjectProperty.Handedness.fromFloat(
                    pose3dLandmarks.storage[pose3dLandmarks.objectHeaderOffset +
                        pose3dLandmarks.objectHeaderStride * 0 + LandmarkObjectProperty.Handedness.offset]
                ).toInt()
            ]
            if (handedness == Handedness.UNKNOWN || handedness == definition.definitionHandedness()) {
                definition = definition.removeHandedness()
            }
        }
        val idx = pose3dLandmarks.metadata.landmarkDefinitionToIndex[definition]
        val location = if (idx != null) {
            val offset = pose3dLandmarks.landmarkOffset + pose3dLandmarks.landmarkObjectStride * 0 +
                pose3dLandmarks.landmarkStride * idx
            val isValid = if (pose3dLandmarks.storage[offset] == 0f &&
                pose3dLandmarks.storage[offset + 1] == 0f &&
                pose3dLandmarks.storage[offset + 2] == 0f
            ) {
                false
            } else if (pose3dLandmarks.hasScore) {
                require(pose3dLandmarks.hasScore) { "Landmarks.getScore: not supported with ${pose3dLandmarks.channelFormat}" }
                pose3dLandmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            } else {
                true
            }
            if (isValid) {
                pose3dLandmarks.transform * make_float3(
                    pose3dLandmarks.storage[offset],
                    pose3dLandmarks.storage[offset + 1],
                    pose3dLandmarks.storage[offset + 2]
                )
            } else {
                null
            }
        } else {
            null
        }
        // A null from the handedness-resolved lookup or the validity check throws
        // NullPointerException here.
        location!!
    }

    // The 2D definitions are not filtered for validity. Each common landmark must resolve to a
    // valid 2D entry, or the !! below throws.
    val pose2dLocations = commonLandmarks.map { commonLandmark ->
        var definition = commonLandmark
        // resolve the definition against the handedness of the object
        if ((pose2dLandmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val handedness = Handedness.Companion.entries[
                LandmarkObjectProperty.Handedness.fromFloat(
                    pose2dLandmarks.storage[pose2dLandmarks.objectHeaderOffset +
                        pose2dLandmarks.objectHeaderStride * pose2dObjectIdx + LandmarkObjectProperty.Handedness.offset]
                ).toInt()
            ]
            if (handedness == Handedness.UNKNOWN || handedness == definition.definitionHandedness()) {
                definition = definition.removeHandedness()
            }
        }
        val idx = pose2dLandmarks.metadata.landmarkDefinitionToIndex[definition]
        val location = if (idx != null) {
            val offset = pose2dLandmarks.landmarkOffset + pose2dLandmarks.landmarkObjectStride * pose2dObjectIdx +
                pose2dLandmarks.landmarkStride * idx
            val isValid = if (pose2dLandmarks.storage[offset] == 0f &&
                pose2dLandmarks.storage[offset + 1] == 0f &&
                pose2dLandmarks.storage[offset + 2] == 0f
            ) {
                false
            } else if (pose2dLandmarks.hasScore) {
                require(pose2dLandmarks.hasScore) { "Landmarks.getScore: not supported with ${pose2dLandmarks.channelFormat}" }
                pose2dLandmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            } else {
                true
            }
            if (!isValid) {
                null
            } else {
                pose2dLandmarks.transform * make_float3(
                    pose2dLandmarks.storage[offset],
                    pose2dLandmarks.storage[offset + 1],
                    pose2dLandmarks.storage[offset + 2]
                )
            }
        } else {
            null
        }
        val loc = location!!
        make_float2(loc.x, loc.y)
    }

    // This throws IllegalArgumentException when the 2D channel format has no score. An unmapped
    // definition scores 0, which falls under the 0.1 cut-off in the overload.
    val pose2dScores = commonLandmarks.map { commonLandmark ->
        var definition = commonLandmark
        // resolve the definition against the handedness of the object
        if ((pose2dLandmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val handedness = Handedness.Companion.entries[
                LandmarkObjectProperty.Handedness.fromFloat(
                    pose2dLandmarks.storage[pose2dLandmarks.objectHeaderOffset +
                        pose2dLandmarks.objectHeaderStride * pose2dObjectIdx + LandmarkObjectProperty.Handedness.offset]
                ).toInt()
            ]
            if (handedness == Handedness.UNKNOWN || handedness == definition.definitionHandedness()) {
                definition = definition.removeHandedness()
            }
        }
        val idx = pose2dLandmarks.metadata.landmarkDefinitionToIndex[definition]
        if (idx != null) {
            require(pose2dLandmarks.hasScore) { "Landmarks.getScore: not supported with ${pose2dLandmarks.channelFormat}" }
            // The score is the fourth channel of each landmark, at offset + 3.
            pose2dLandmarks.storage[pose2dLandmarks.landmarkOffset +
                pose2dLandmarks.landmarkObjectStride * pose2dObjectIdx + idx * pose2dLandmarks.landmarkStride + 3]
        } else {
            0f
        }
    }

    return getShiftInCameraSpaceWithLowestReprojectionError(
        subject2dTorsoMiddle,
        subject3dTorsoMiddle,
        commonLandmarks,
        pose3dLocations,
        pose2dLocations,
        pose2dScores,
        camera,
        smoothingState,
    )
}

/**
 *  Assuming the provided Pose2d and Pose3d are of the same subject, returns the translation to be applied on the source 3D pose.
 *
 *  This translation linearly transforms the 3D Pose to be in the Camera space
 *  This function requires 2 lists of locations to be in the same order, which is the order of the commonLandmarks.
 */
internal fun getShiftInCameraSpaceWithLowestReprojectionError(
    torsoCenter2d: Float2,
    torsoCenter3d: Float3,
    commonJoints: List<LandmarkDefinition>,
    pose3dLocations: List<Float3>,
    pose2dLocations: List<Float2>,
    pose2dScores: List<Float>,
    camera: Camera,
    smoothingState: CameraCoordinatesSmoothingState

): Float4x4 {
    // normalized ray from origin to subject1 position in 2D image frame, obtained by inverse projection
    val torsoCenter2dRay = camera.imagePointToCameraRay(torsoCenter2d)
    // vector from the subject1 3D origin to the camera origin.
    val sub3dOriginToCameraOrigin = torsoCenter2dRay.direction - torsoCenter3d

    // Some joints (neck etc.) do not conform well to the projected 2d joints,
    // so low scores are only tolerated for these joints
    val reliableKeyPoints = setOf(
        LandmarkDefinition.LeftShoulder,
        LandmarkDefinition.RightShoulder,
        LandmarkDefinition.LeftHip,
        LandmarkDefinition.RightHip
    )

    // A non-reliable joint scoring at most 0.1 gets a Float.MAX_VALUE sentinel. Its length
    // overflows to infinity, so it sorts last and is then filtered out.
    val rayForEachJoints = (0 until pose3dLocations.size).map { idx ->
        if (pose2dScores[idx] <= 0.1f && commonJoints[idx] !in reliableKeyPoints) {
            // if it's lowscore then use sentinel value and later omit.
            // Note: an exception is made for the 4 reliable keypoints
            make_float3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
        } else {
            // The 3D joint is moved by the same offset that places the 3D torso centre on the 2D
            // torso ray's direction point.
            val joint3d = pose3dLocations[idx].let { it + sub3dOriginToCameraOrigin }
            val joint2d = pose2dLocations[idx]
            // concept: extend the 2d ray from camera intrinsics to the ray representation of a 3d points.
            // Basic intuition: the intersection of ray representation of 2d points and
            // the intersection of the ray representation of 3d points on the 2d will be the closest
            val ray1 = Ray(joint3d, torsoCenter2dRay.direction)
            val ray2 = camera.imagePointToCameraRay(joint2d)
            val rays = arrayOf(ray1, ray2)

            // least-squares point closest to both rays, giving the least reprojection error
            val (sum1, sum2) =
                rays.fold(Pair(Float3x3.Zeros, make_float3(0f, 0f, 0f))) { (_sum1, _sum2), ray ->
                    val a = ray.direction.normalized()
                    // I - a*a^T projects onto the plane perpendicular to the ray. For a = (0,0,1)
                    // this is diag(1,1,0). Summing these projections over both rays and solving
                    // SUM1*p = SUM2 gives the point with least squared distance to both rays.
                    val sum1p = Float3x3(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)) - a * a.t
                    return@fold Pair(_sum1 + sum1p, _sum2 + sum1p * ray.origin)
                }

            // t^ = Inv(SUM1) * SUM2
            val diagonalProduct = sum1[0, 0] * sum1[1, 1] * sum1[2, 2]
            // Only the diagonal product is checked before inversion. A zero product yields the
            // sentinel, which is dropped later.
            val p = if (diagonalProduct != 0f) sum1.inverse() * sum2 else null
            // The kept value is the offset from the shifted 3D joint to the closest point.
            p?.minus(ray1.origin) ?: make_float3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
        }
    }.sortedBy { // sorted by length so the middle element is the median
        it.length()
    }.filter { // filter the sentinel values
        it[0] < Float.MAX_VALUE
    }

    // With no usable joints the depth is 0, so only the torso-centre offset is applied.
    val middleRay = if (rayForEachJoints.isNotEmpty()) rayForEachJoints[rayForEachJoints.size / 2] else null
    val middleRayDepth = middleRay?.let { ray ->
        ray.z = smoothingState.updateDepth(ray.z)
        ray.length()
    } ?: 0f

    // This is a verbose-only diagnostic. It rebuilds the same translation as the return value to
    // log the average reprojection error.
    if (SDK.logLevel == LogLevel.VERBOSE) {
        val pose3dLocationsInCameraCoordinates =
            pose3dLocations.map { it + sub3dOriginToCameraOrigin + (torsoCenter2dRay.direction * middleRayDepth) }
        val reprojectionError = calculateAverageReprojectionErrorFromCameraCoordinates(
            pose3dLocationsInCameraCoordinates, pose2dLocations, camera
        )
        Pose3dLocalizationLogger.verbose { "Reprojection error of shifted Pose3d in CameraCoordinates = ${reprojectionError}" }
    }
    // The translation equals the torso offset plus the 2D torso ray's direction scaled by the
    // median depth.
    return Float4x4.Identity.translate(sub3dOriginToCameraOrigin + (torsoCenter2dRay.direction * middleRayDepth))
}
