/*
 * Post-processes landmark sets paired with optional person contours, keeping contours aligned with
 * objects by index. nonMaximumSuppression groups poses whose torso joints nearly coincide, reading
 * four torso points per object through getTorso, and keeps one pose per group.
 * getSortedLandmarksAndContours reorders objects by a PoseRelevance score computed on an
 * image-space copy. Both return the receiver when there is nothing to do; otherwise they build new
 * landmark storage and a contour list in the same order.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PersonContour
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.copyInto
import com.rennorel.engine.analytics.pose.posecore.getNamedTransform
import com.rennorel.engine.analytics.pose.posecore.getTorsoCenter
import com.rennorel.engine.analytics.pose.posecore.getTorsoHeight
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3

/** A grouping of landmarks and the optionally provided contours. */
data class MutableLandmarksAndContours(
    val landmarks: MutableLandmarks,
    val personContours: List<PersonContour>? = null
)

/**
 * Heuristic post processing that removes duplicate person predictions by comparing their torso
 * landmarks. Of each group of duplicates, the pose closest to the center of its region of interest is kept.
 */
@Suppress("NAME_SHADOWING")
fun MutableLandmarksAndContours.nonMaximumSuppression(threshold: Float, regionsOfInterest: List<RotatedRect>): MutableLandmarksAndContours {
    if (landmarks.numObjects <= 1) {
        return this // nothing to suppress
    }

    /**
     * Shadows the property so the pruned copy can be assigned at the end; until then it is the
     * input.
     */
    var landmarks = landmarks // local variable

    /**
     * Collects the one index kept from each duplicate group; only these objects appear in the
     * result.
     */
    val idxToRemove = mutableListOf<Int>()
    /**
     * Poses not yet grouped. Each pass takes the first remaining pose as pose0 and compares it
     * with every later one. It then removes the whole group and restarts the iterator.
     */
    val candidateIdx = (0 until landmarks.numObjects).toMutableList()
    var iterator = candidateIdx.listIterator()
    while(iterator.hasNext()) {
        val poseIdx0 = iterator.next()
        val landmark0 = landmarks.getTorso(poseIdx0)
        // A pose without a torso height is skipped here and in the inner loop. It never joins a
        // group, so it is left out of the result. The loop still ends because each valid pose0
        // removes at least itself.
        val torsoHeight0 = landmarks.getTorsoHeight(poseIdx0) ?: continue // for invalid pose

        val duplicatedIdxList = mutableListOf<Int>()
        duplicatedIdxList.add(poseIdx0)
        while(iterator.hasNext()) {
            val poseIdx1 = iterator.next()
            val landmark1 = landmarks.getTorso(poseIdx1)
            val torsoHeight1 = landmarks.getTorsoHeight(poseIdx1) ?: continue // for invalid pose

            // Joint distances are divided by this average, so the threshold is relative to torso
            // size.
            val averageTorsoHeight = (torsoHeight0.distance + torsoHeight1.distance) / 2.0f

            // case 1: similar joints < 2
            // case 2: similar joints >= 2, keep just one pose
            var nSimilarJoints = 0
            // Example: with an average torso height of 100 and a threshold of 0.1, joints within
            // 10 units match. The second matching joint marks pose1 as a duplicate of pose0.
            // Joints missing in either pose are not counted.
            for (key in landmark0.keys) {
                val point0 = landmark0[key]
                val point1 = landmark1[key]
                if (point0 != null && point1 != null) {
                    val distance = point0.distance(point1) / averageTorsoHeight
                    // Because of short-circuit evaluation, nSimilarJoints is incremented only when
                    // the distance passes.
                    if (distance <= threshold && ++nSimilarJoints > 1) {
                        duplicatedIdxList.add(poseIdx1)
                        break
                    }
                }
            } // for key

        } // while iterator.next()

        // keep the duplicate closest to the center of its region of interest
        duplicatedIdxList.minBy { idx ->
            val rectangleIdx = (LandmarkObjectProperty.RegionOfInterestIndex.fromFloat(landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * idx + LandmarkObjectProperty.RegionOfInterestIndex.offset])).toInt()
            // An out-of-range region index or a missing torso center scores Float.MAX_VALUE. minBy
            // returns the first smallest, so if every member scores that, pose0 is kept.
            val distanceWithRoI = if (rectangleIdx < 0 || rectangleIdx >= regionsOfInterest.size) null
            else landmarks.getTorsoCenter(idx)?.loc?.let { make_float2(it.x, it.y) }
            distanceWithRoI?.distance(regionsOfInterest[rectangleIdx].center) ?: Float.MAX_VALUE
        }.let { idx ->
            idxToRemove.add(idx)
        }

        // remove all duplication
        candidateIdx.removeAll(duplicatedIdxList)
        // reset iterator
        iterator = candidateIdx.listIterator()
    }

    /**
     * Equal sizes mean every pose formed its own group and none was skipped, so the input is
     * returned unchanged.
     */
    if (idxToRemove.size == landmarks.numObjects) {
        // Do nothing
        return this
    } else {
        // Remove non-maximum poses
        landmarks = MutableLandmarks(
            idxToRemove.size, landmarks.numLandmarks, landmarks.channelFormat, landmarks.metadata,
            landmarks.transform, landmarks.objectPropertyFormat
        ).also { dst ->
            idxToRemove.sorted().forEachIndexed { idx, jdx ->
                landmarks.copyInto(jdx, idx, 1, dst)
            }
        }
    }
    /**
     * Contour i is kept when object i is kept. filterIndexed preserves order, matching the
     * ascending order in which objects were copied.
     */
    val finalPersonContours = personContours?.filterIndexed { idx, _ -> idxToRemove.contains(idx) }
    return MutableLandmarksAndContours(landmarks, finalPersonContours)
}

// ---------------------------------------------------------------------------

internal fun MutableLandmarksAndContours.getSortedLandmarksAndContours(
    poseRelevance: PoseRelevance, camera: Camera
): MutableLandmarksAndContours {
    if (poseRelevance.type == PoseRelevance.TypeIdentifier.DISABLE) {
        return this // early exit
    }

    // Maps stored values into image coordinates, so relevance is judged in image space whatever
    // space the landmarks use.
    val landTransform = this.landmarks.getNamedTransform(camera,
        NamedCoordinateSystem.IMAGE
    )

    // Only the copy used for sorting is transformed; it is discarded afterwards.
    val sortedInd = poseRelevance.sortDescending(
        this.landmarks.toMutableLandmarksTransformed(landTransform,
            true,
            NamedCoordinateSystem.IMAGE
        )
    )
    // sortedInd lists original object indices, most relevant first. Landmarks and contours are
    // both reordered by it, so they stay aligned.
    val sorted = landmarks.copyLandmarksOfObjects(sortedInd)
    val sortedContour = personContours?.let { contours -> sortedInd.map { contours[it] } }

    return MutableLandmarksAndContours(sorted, sortedContour)
}

// ---------------------------------------------------------------------------

private fun Landmarks.getTorso(objectIndex: Int): Map<LandmarkDefinition, Float3?> {
    // Returns the landmark position with the object's transform applied. Returns null when the
    // definition is not in the metadata or the landmark is invalid.
    fun Landmarks.getPositionIfValid(idx: Int, landDef: LandmarkDefinition): Float3? {
        var definition = landDef
        // with per-object handedness, the side is dropped when unknown or matching the landmark's side
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            // The stored handedness value is used as an index into the Handedness entries.
            val handedness = Handedness.Companion.entries[LandmarkObjectProperty.Handedness.fromFloat(
                storage[objectHeaderOffset + objectHeaderStride * idx + LandmarkObjectProperty.Handedness.offset]
            ).toInt()]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                definition = definition.removeHandedness()
            }
        }
        return metadata.landmarkDefinitionToIndex[definition]?.let { index ->
            val offset = landmarkOffset + landmarkObjectStride * idx + landmarkStride * index
            // a landmark is valid if its position is not all zero and its score is not -1
            val hasPosition = storage[offset] != 0.0f || storage[offset + 1] != 0.0f || storage[offset + 2] != 0.0f
            val isValid = hasPosition && (!hasScore || storage[offset + 3] != SCORE_OF_INVALID_LANDMARK)
            if (isValid) transform.times(make_float3(storage[offset], storage[offset + 1], storage[offset + 2]))
            else null
        }
    }
    val leftShoulder = getPositionIfValid(objectIndex, LandmarkDefinition.LeftShoulder)
    val rightShoulder = getPositionIfValid(objectIndex, LandmarkDefinition.RightShoulder)
    val leftHip = getPositionIfValid(objectIndex, LandmarkDefinition.LeftHip)
    val rightHip = getPositionIfValid(objectIndex, LandmarkDefinition.RightHip)

    // Keys stay the sided definitions even when the lookup used a side-less one, so two poses are
    // compared under the same keys; invalid joints map to null.
    return mapOf(
        LandmarkDefinition.LeftShoulder to leftShoulder,
        LandmarkDefinition.RightShoulder to rightShoulder,
        LandmarkDefinition.LeftHip to leftHip,
        LandmarkDefinition.RightHip to rightHip
    )
}
