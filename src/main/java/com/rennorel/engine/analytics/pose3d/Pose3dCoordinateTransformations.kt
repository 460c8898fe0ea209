package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getObjectIndexByLabel
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toSemanticKeypointType
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.hitWithLargestPlane
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.correctObjectPositionAfterHitTest
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3

/**
 * Gets the expected distance of a `KeyPoint` from the floor.
 *
 * @param keyPoint KeyPoint
 * @return Float distance of the `KeyPoint` from the floor in meters.
 */
fun getExpectedDistanceFromFloor(keyPoint: KeyPoint): Float {
    return when (keyPoint) {
        BodyParts.LeftAnkle, BodyParts.RightAnkle -> 0.1f // Fixed 10cm as min distance from floor.
        else -> 0.1f
    }
}

private val Pose3dCoordTransLogger = NamedLogger("Pose3dCoordinateTransformations")

/**
 * Updates world coordinates based on ar frame information. Only the lowest model keypoint will be
 * ensured to have the correct height.
 */
fun updateWorldPositionWithARPlaneInformation(
    pose3d: KeyPointPose3dResult,
    pose2d: KeyPointPose2dResult,
    arFrame: ARFrame
): KeyPointPose3dResult {
    val pose2dLandmarks = pose2d.landmarks
    // The landmarks are edited in place, and the edited copy is what the returned result carries.
    val mutablePose3d = pose3d.landmarks.toMutableLandmarks()

    // This transform is used only to find each object's lowest landmark in world height; the
    // scaling below is computed in pose3d space.
    val pose3dToWorldTransform = pose3d.getNamedTransform(NamedCoordinateSystem.WORLD)
    for (pose3dObjectIdx in 0 until mutablePose3d.numObjects) {
        val lowestLandmarkDefinition = getLowestLandmarkDefinition(
            pose3dObjectIdx,
            mutablePose3d,
            pose3dToWorldTransform
        )
        // An object with no visible landmark is left unchanged.
        if (lowestLandmarkDefinition != LandmarkDefinition.None) {
            val labelProperty = LandmarkObjectProperty.Label
            val label = labelProperty.fromFloat(
                mutablePose3d.storage[mutablePose3d.objectHeaderOffset +
                    mutablePose3d.objectHeaderStride * pose3dObjectIdx +
                    labelProperty.offset]
            ).toInt()
            // The 2D object is matched by its label, not by position in the list; if no label
            // matches, the object is not moved.
            val pose2dObjectIdx =
                pose2dLandmarks.getObjectIndexByLabel(label)
            val pose3dHitPosition =
                if (pose2dObjectIdx != null) largestPlaneHitLocationWithRayThroughLandmarkInCameraCoordinates(
                    pose2dLandmarks,
                    pose2dObjectIdx,
                    arFrame,
                    lowestLandmarkDefinition
                ) else null

            if (pose3dHitPosition != null) {
                val pose3dCoordinateTransform =
                    mutablePose3d.getTransformToScaleToKnownPosition(
                        objectIdx = pose3dObjectIdx,
                        landmarkDefinition = lowestLandmarkDefinition,
                        position = pose3dHitPosition
                    )

                // This is always pose3dObjectIdx + 1, because the loop index stays below
                // numObjects, so only the current object is transformed.
                val objectEndIdx = minOf(pose3dObjectIdx + 1, mutablePose3d.numObjects)
                // The scale was measured on positions after the landmarks' own transform. Wrapping
                // it as inverse * scale * transform applies that scale to the raw stored values.
                if (mutablePose3d.transform != Float4x4.identity) {
                    val pose3dTransformInWorld = mutablePose3d.transform
                    val inversePose3dTransformInWorld = pose3dTransformInWorld.inverse()
                    val transform =
                        inversePose3dTransformInWorld * pose3dCoordinateTransform * pose3dTransformInWorld
                    applyTransformToObjects(mutablePose3d, pose3dObjectIdx, objectEndIdx, transform)
                } else {
                    applyTransformToObjects(mutablePose3d, pose3dObjectIdx, objectEndIdx, pose3dCoordinateTransform)
                }
            }
        }
    }
    // The result is always flagged as located on an AR plane, even when no object was moved.
    return pose3d.copy(
        landmarks = mutablePose3d,
        isLocatedOnARPlane = true
    )
}

/**
 * Scales model based on hit result. We ensure the lowest of the model lands exactly on the plane
 * surface. For this we compute the transform to move the lowest keypoint.
 */
fun Landmarks.getTransformToScaleToKnownPosition(
    objectIdx: Int,
    landmarkDefinition: LandmarkDefinition,
    position: Float3
): Float4x4 {
    var definition = landmarkDefinition

    // Flag 0x20 marks landmarks that carry a handedness per object.
    if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        val handednessProperty = LandmarkObjectProperty.Handedness
        // A stored handedness value outside the entries range throws here.
        val handedness = Handedness.entries[
            handednessProperty.fromFloat(
                storage[objectHeaderOffset + objectHeaderStride * objectIdx + handednessProperty.offset]
            ).toInt()
        ]
        // When the object's handedness is unknown or equals the definition's, the handedness is
        // dropped so the lookup uses the plain definition.
        if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
            definition = definition.removeHandedness()
        }
    }

    val landmarkIdx = metadata.landmarkDefinitionToIndex[definition]
    val landmarkPosition = landmarkIdx
        ?.let { if (isLandmarkVisible(this, objectIdx, it)) it else null }
        ?.let {
            val i = landmarkOffset + landmarkObjectStride * objectIdx + it * landmarkStride
            make_float3(storage[i], storage[i + 1], storage[i + 2])
        }
        ?.let { transform * it }

    // An undefined or invisible landmark yields no scaling.
    if (landmarkPosition == null) {
        return Float4x4.identity
    }

    // Reference size of the model is the length from the origin to the current lowest keypoint.
    val referenceSize = position.length()
    val currentSize = landmarkPosition.length()

    // Example: hit 2.0 m from the origin, landmark 1.6 m away, so the factor is 1.25. A landmark
    // at the origin gives infinity, or NaN when both lengths are 0.
    val scaleFactor = referenceSize / currentSize

    // Small object transformations are buggy. Model will likely go to infinity.
    if (scaleFactor.isInfinite() || scaleFactor.isNaN()) {
        return Float4x4.identity
    }
    return Float4x4.scaling(scaleFactor)
}

/**
 * Returns the visible landmark of the object with the smallest height.
 *
 * @param pose3DObjectIdx Index of the object.
 * @param pose3d landmarks of the object with potentially different coordinates than stored.
 * @param pose3dToWorldTransform  Node to world transform to get the right coordinates.
 */
private fun getLowestLandmarkDefinition(
    pose3DObjectIdx: Int,
    pose3d: Landmarks,
    pose3dToWorldTransform: Float4x4,
): LandmarkDefinition {
    // pose3dLandmarks is a copy so we can safely modify it.
    val pose3dLandmarks = pose3d.copyLandmarksOfObject(pose3DObjectIdx)
    // The world transform goes before the copy's own transform. The combined transform is then
    // applied to the stored values, so the y values compared below are world heights.
    pose3dLandmarks.transform =
        pose3dToWorldTransform * pose3dLandmarks.transform
    if (pose3dLandmarks.transform != Float4x4.IDENTITY) {
        val transform = pose3dLandmarks.transform
        applyTransformToObjects(pose3dLandmarks, 0, pose3dLandmarks.numObjects, transform)
        pose3dLandmarks.transform = Float4x4.identity
    }

    // Stays None when no landmark is visible, and the caller then skips the object.
    var lowestLandmarkType = LandmarkDefinition.None
    var smallestHeight = Float.MAX_VALUE
    pose3dLandmarks.metadata.indexToLandmarkDefinition.forEach { (index, landmarkType) ->
        if (!isLandmarkVisible(pose3dLandmarks, 0, index)) return@forEach
        // Throws IllegalArgumentException when there are fewer than three channels.
        require(pose3dLandmarks.channelFormat.size >= 3)
        // The y channel holds the height.
        val heightValue = pose3dLandmarks.storage[pose3dLandmarks.landmarkOffset +
            index * pose3dLandmarks.landmarkStride + 1]
        if (heightValue < smallestHeight) {
            smallestHeight = heightValue
            lowestLandmarkType = landmarkType
        }
    }

    return lowestLandmarkType
}

/**
 * Hit-tests the screen position of a landmark against the largest trackable plane.
 *
 * @param pose2dLandmarks 2D landmarks holding the ray landmark.
 * @param objectIdx Index of the object in [pose2dLandmarks].
 * @param arFrame ARFrame
 * @param rayLandmarkDefinition Landmark through which the ray is cast.
 *
 * @return Corrected hit location in camera coordinates, or null if there is no hit.
 */
private fun largestPlaneHitLocationWithRayThroughLandmarkInCameraCoordinates(
    pose2dLandmarks: Landmarks,
    objectIdx: Int,
    arFrame: ARFrame,
    rayLandmarkDefinition: LandmarkDefinition
): Float3? {
    // A landmark that the 2D metadata does not define gives no hit.
    val landmarkIdx = pose2dLandmarks.metadata.landmarkDefinitionToIndex[rayLandmarkDefinition]
        ?: return null
    require(pose2dLandmarks.channelFormat.size >= 3)
    val i = pose2dLandmarks.landmarkOffset +
        objectIdx * pose2dLandmarks.landmarkObjectStride +
        landmarkIdx * pose2dLandmarks.landmarkStride
    val landmarkPosition = make_float3(
        pose2dLandmarks.storage[i],
        pose2dLandmarks.storage[i + 1],
        pose2dLandmarks.storage[i + 2]
    )

    // Perform hit test at screen coordinate of actual ray.
    val expectedDistance =
        getExpectedDistanceFromFloor(rayLandmarkDefinition.toSemanticKeypointType())
    // Without planes this returns null without logging; the warning covers only planes that exist
    // but are not hit.
    if (arFrame.trackablePlanes.isNotEmpty()) {
        val hit = arFrame.hitTest(make_float2(landmarkPosition.x, landmarkPosition.y))
            .hitWithLargestPlane()
        if (hit != null) {
            // Correct the object position.
            val objectPose = arFrame.camera.correctObjectPositionAfterHitTest(
                hit.floatWorldPosition,
                expectedDistance
            )

            Pose3dCoordTransLogger.debug {
                "Hit location on floor ${hit.floatWorldPosition}, corrected to $objectPose"
            }

            // Transform the object position back in camera coordinates.
            return arFrame.camera.viewMatrix * objectPose
        } else {
            Pose3dCoordTransLogger.warn("No trackable planes found intersecting with pose at $landmarkPosition")

            return null
        }
    } else {
        return null
    }
}

/**
 * A landmark is visible unless its position is exactly zero or its score is -1.
 */
private fun isLandmarkVisible(landmarks: Landmarks, objectIdx: Int, landmarkIdx: Int): Boolean {
    val i = landmarks.landmarkOffset +
        landmarks.landmarkObjectStride * objectIdx +
        landmarks.landmarkStride * landmarkIdx
    val storage = landmarks.storage
    if (storage[i] == 0f && storage[i + 1] == 0f && storage[i + 2] == 0f) {
        return false
    }
    // The score is read from channel 3 only when scores are present.
    return !landmarks.hasScore || storage[i + 3] != SCORE_OF_INVALID_LANDMARK
}

/**
 * Applies [transform] to the landmark positions of the objects in [fromObjectIdx] until [toObjectIdx]
 * and, if the landmarks carry model transforms, compensates those with the inverse transform.
 */
private fun applyTransformToObjects(
    landmarks: MutableLandmarks,
    fromObjectIdx: Int,
    toObjectIdx: Int,
    transform: Float4x4
) {
    val start = landmarks.landmarkOffset + landmarks.landmarkObjectStride * fromObjectIdx
    val end = landmarks.landmarkOffset + landmarks.landmarkObjectStride * toObjectIdx
    // Each step moves one landmark of channelFormat.size floats; x, y and z are its first three
    // channels.
    for (offset in start until end step landmarks.channelFormat.size) {
        val storage = landmarks.storage
        val m = transform.m
        val x = storage[offset]
        val y = storage[offset + 1]
        val z = storage[offset + 2]
        // Column-major matrix applied to a point, followed by the perspective divide.
        val w = m[3] * x + m[7] * y + m[11] * z + m[15]
        storage[offset] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
        storage[offset + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
        storage[offset + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
    }
    val inverseTransform = transform.inverse()
    // Flag 0x40 marks landmarks that carry a model transform per object.
    if ((landmarks.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
        val property = LandmarkObjectProperty.ModelTransform
        for (objectIdx in fromObjectIdx until toObjectIdx) {
            val propertyOffset = landmarks.objectHeaderOffset +
                landmarks.objectHeaderStride * objectIdx +
                property.offset
            val modelTransform =
                if (landmarks.versionNumber in property.fromVersion..property.toVersion) {
                    // Outside the property's version range the model transform is treated as
                    // identity, and nothing is written back.
                    landmarks.storage.sliceArray(propertyOffset until propertyOffset + property.size)
                } else {
                    Float4x4.identity.m
                }
            // Multiplying by the inverse offsets the point change in the model transform, e.g. a
            // scale of 1.25 on points gives a factor of 0.8 here.
            val updated = (Float4x4(modelTransform) * inverseTransform).m
            if (landmarks.versionNumber in property.fromVersion..property.toVersion) for (k in updated.indices) {
                landmarks.storage[propertyOffset + k] = updated[k]
            }
        }
    }
}

/**
 * Calculates the average absolute reprojection error between 3D and 2D poses.
 *
 * @param pose3d List of points in 3D space.
 * @param pose2d List of points in 2D screen space.
 * @param camera Camera used for the projection.
 */
fun calculateAverageReprojectionError(
    pose3d: List<Float3>,
    pose2d: List<Float2>,
    camera: Camera
) =
    pose3d.indices.map {
        // pose2d must be at least as long as pose3d, or indexing throws; extra 2D points are
        // ignored.
        val reprojectedAsFloat2 = camera.projectPoint(pose3d[it])
        val delta = reprojectedAsFloat2 - pose2d[it]
        delta.length()
    }.sum() / pose3d.size

/**
 * Calculates the average absolute reprojection error between 3D points and 2D pose.
 *
 * @param pose3d List of points in 3D space.
 * @param pose2d List of points in 2D screen space.
 * @param camera Camera used for the projection.
 */
fun calculateAverageReprojectionErrorFromCameraCoordinates(
    pose3d: List<Float3>,
    pose2d: List<Float2>,
    camera: Camera
) =
    pose3d.indices.map {
        // Points with z = 0 project to infinity or NaN, and that carries into the average.
        val reprojected = camera.cameraToImageTransform * pose3d[it]
        val reprojectedAsFloat2 = make_float2(
            reprojected.x / reprojected.z,
            reprojected.y / reprojected.z
        )
        val delta = reprojectedAsFloat2 - pose2d[it]
        delta.length()
    }.sum() / pose3d.size

/**
 * Estimates height of torso based solely on height of person.
 */
fun estimateTorsoHeightFromPersonHeight(personHeight: Float): Float {
    // Fixed ratio, e.g. a 1.80 m person gives 0.504 m.
    return personHeight * 0.28f
}
