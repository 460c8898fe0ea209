/*
 * Helpers that pull pose data out of the flat float storage behind Landmarks and turn it into
 * grouped frames, angles, rotations, lengths and scores. getTimedLandmarks groups per-frame
 * results by person id and handedness. calculateRotationAngle and getRotationMatrixToAxis share
 * one lookup: read the object's handedness from its header, resolve the keypoint's slot, address
 * storage at landmarkOffset + objectIdx * landmarkObjectStride + index * landmarkStride, then
 * apply the landmarks' transform. Mirroring relabels slots through new metadata, while sign
 * flipping leaves storage alone and only changes the transform.
 */
package com.rennorel.engine.analytics.pose.utils

import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.toSemanticKeypointType
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Walks every frame in order and, within it, each relevant object, so every list in the result
 * keeps the order of poseResults; an empty personIds yields an empty map.
 */
fun getTimedLandmarks(
    poseResults: Array<TimedLandmarksContainer>,
    coordinateSystem: NamedCoordinateSystem,
    personIds: List<Int>,
    handedness: Handedness?
): Map<PersonIdHandedness, Array<TimedLandmarks>> {
    val timedLandmarksMap = mutableMapOf<PersonIdHandedness, MutableList<TimedLandmarks>>()

    poseResults.forEach { timedLandmarks ->
        for (objectIndex in timedLandmarks.relevantObjectIndices) {
            // The header slot sits at objectHeaderOffset + objectHeaderStride * objectIndex + the
            // property's offset, and its converted value indexes Handedness.entries directly, so
            // it must fall within that enum's range.
            val objectHandedness: Handedness = with(timedLandmarks.landmarks) {
                Handedness.entries[
                    LandmarkObjectProperty.Handedness.fromFloat(
                        storage[objectHeaderOffset + objectHeaderStride * objectIndex + LandmarkObjectProperty.Handedness.offset]
                    ).toInt()
                ]
            }
            // A null handedness filter keeps objects of every handedness.
            if (handedness != null && handedness != objectHandedness) {
                continue
            }
            // Created fresh for each object, so each TimedLandmarks gets a map holding only the
            // one index of its own person in that frame.
            val indexPerPersonId = mutableMapOf<PersonIdHandedness, Int>()

            val personId = with(timedLandmarks.landmarks) {
                LandmarkObjectProperty.Label.fromFloat(
                    storage[objectHeaderOffset + objectHeaderStride * objectIndex + LandmarkObjectProperty.Label.offset]
                ).toInt()
            }
            val personHandednessId = PersonIdHandedness(personId, objectHandedness)
            if (personId in personIds) {
                indexPerPersonId[personHandednessId] = objectIndex
                // getTransformedLandmarks runs once per matching object, so a frame with two
                // matching objects is transformed twice.
                timedLandmarksMap.getOrPut(personHandednessId) { mutableListOf() }.add(
                    TimedLandmarks(
                        timestamp = timedLandmarks.timestamp,
                        landmarks = timedLandmarks.getTransformedLandmarks(coordinateSystem),
                        personToObjectIdxMap = indexPerPersonId
                    )
                )
            }
        }
    }

    return timedLandmarksMap.mapValues { it.value.toTypedArray() }
}

/**
 * Keeps the storage order and only swaps labels: a slot defined as a left keypoint is relabelled
 * as its right counterpart, central points keep their own definition, and definitions that are not
 * BodyParts keypoints become None. Only the object at objectIdx is copied, with the original
 * flags.
 */
fun getMirroredLandmarksOfObject(landmarks: Landmarks, objectIdx: Int): MutableLandmarks {
    val newDefinitionToIndex = landmarks.metadata.indexToLandmarkDefinition.mapValues { (_, definition) ->
        when (val keypointType = definition.toSemanticKeypointType()) {
            is BodyParts.KeyPoint -> keypointType.oppositeOrSame.toLandmarkDefinition()
            else -> LandmarkDefinition.None
        }
    }
    return landmarks.copyLandmarksOfObjects(
        objectIdx,
        1,
        LandmarkModelMetadata(newDefinitionToIndex, landmarks.metadata.flags)
    )
}

/**
 * Returns null when either keypoint has no slot, sits at the origin or carries the invalid score.
 */
fun calculateRotationAngle(
    landmarks: Landmarks,
    start: LandmarkDefinition,
    end: LandmarkDefinition,
    objectIdx: Int,
): Float? {
    fun getLandmarkAtIndex(keypoint: LandmarkDefinition): Float3? {
        // Flag 0x20 marks landmarks that store a handedness per object
        val hasHandedness = landmarks.metadata.flags.and(HasPerObjectHandedness) == HasPerObjectHandedness
        val objectHandedness = if (hasHandedness) {
            Handedness.entries[
                LandmarkObjectProperty.Handedness.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx + LandmarkObjectProperty.Handedness.offset]
                ).toInt()
            ]
        } else null
        // With per-object handedness, a keypoint whose handedness matches the object's, or any
        // keypoint on an UNKNOWN object, is looked up without its handedness. For example, a
        // right-hand keypoint on a right-hand object resolves to the generic slot, while on a
        // left-hand object it is looked up as given.
        val kpHandednessRemoved = if (hasHandedness && (objectHandedness == Handedness.UNKNOWN || objectHandedness == keypoint.handedness())) keypoint.removeHandedness() else keypoint

        val landmark =
            landmarks.metadata.landmarkDefinitionToIndex[kpHandednessRemoved]?.let { index ->
                val offset = landmarks.landmarkOffset +
                        objectIdx * landmarks.landmarkObjectStride +
                        index * landmarks.landmarkStride
                // A landmark at the origin or with a score of -1 counts as missing
                if (landmarks.storage[offset] == 0f &&
                    landmarks.storage[offset + 1] == 0f &&
                    landmarks.storage[offset + 2] == 0f
                ) {
                    return null
                }
                // The score is the fourth channel, at offset + 3.
                if (landmarks.hasScore) {
                    require(landmarks.hasScore) {
                        "Landmarks.getScore: not supported with ${landmarks.channelFormat}"
                    }
                    if (landmarks.storage[offset + 3] == SCORE_OF_INVALID_LANDMARK) {
                        return null
                    }
                }
                // The transform is applied only after the raw checks, so a point that the
                // transform maps to the origin still counts as present.
                landmarks.transform * make_float3(
                    x = landmarks.storage[offset],
                    y = landmarks.storage[offset + 1],
                    z = landmarks.storage[offset + 2]
                )

            } ?: return null

        return landmark
    }

    // Skip when keypoints are not visible
    var v1 = getLandmarkAtIndex(start) ?: return null
    val v2 = getLandmarkAtIndex(end) ?: return null

    // Angle of the difference projected onto the XZ plane, measured from the Z axis
    v1 = v1 - v2
    // The Y component is dropped, so height differences are ignored: a difference of (1, 5, 0)
    // projects to (1, 0, 0), perpendicular to the Z axis.
    return Float3.uv3z.angleTo(make_float3(x = v1.x, y = 0f, z = v1.z))
}

/**
 * Mutates and returns the same instance. The flip is prepended to the transform, so storage stays
 * untouched, and a second call with the same flags undoes the first.
 */
fun getFlippedCoordinatesSignLandmarks(mutableLandmarks: MutableLandmarks, x: Boolean, y: Boolean, z: Boolean): MutableLandmarks =
    mutableLandmarks.apply {
        val flipT = Float3x3.diag(
            if (x) -1f else 1f,
            if (y) -1f else 1f,
            if (z) -1f else 1f,
        ).to4x4()
        transform = flipT * transform
    }

/**
 * Unlike calculateRotationAngle, it does no visibility or score checks. A keypoint without a slot
 * reads as the origin rather than aborting. The vector runs from start to end, although end is the
 * earlier parameter.
 */
fun getRotationMatrixToAxis(
    landmarks: Landmarks,
    objectIdx: Int,
    end: LandmarkDefinition,
    start: LandmarkDefinition,
    axis: Float3,
    transformation: Float4x4? = null,
    projection: (input: Float3) -> Float3 = { it },
): Float3x3 {
    require(axis != Float3.ZERO) {
        "axis must not equal Float3.zero"
    }

    // The extra transformation is applied after the landmarks' own transform.
    val t = (transformation?.times(landmarks.transform) ?: landmarks.transform)

    fun getLandmarkAtIndex(keypoint: LandmarkDefinition): Float3 {
        // Flag 0x20 marks landmarks that store a handedness per object
        val hasHandedness = landmarks.metadata.flags.and(HasPerObjectHandedness) == HasPerObjectHandedness
        val objectHandedness = if (hasHandedness) {
            Handedness.entries[
                LandmarkObjectProperty.Handedness.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx + LandmarkObjectProperty.Handedness.offset]
                ).toInt()
            ]
        } else null
        val kpHandednessRemoved = if (hasHandedness && (objectHandedness == Handedness.UNKNOWN || objectHandedness == keypoint.handedness())) keypoint.removeHandedness() else keypoint

        landmarks.metadata.landmarkDefinitionToIndex[kpHandednessRemoved]?.let { index ->
            require(landmarks.channelFormat.size >= 3)
            val offset = landmarks.landmarkOffset + objectIdx *
                    landmarks.landmarkObjectStride + index * landmarks.landmarkStride
            return t * make_float3(
                x = landmarks.storage[offset],
                y = landmarks.storage[offset + 1],
                z = landmarks.storage[offset + 2]
            )
        }

        // A missing keypoint reads as the origin, so the vector degenerates to the other point's
        // position or to zero.
        return Float3.ZERO
    }

    val v2 = getLandmarkAtIndex(start)
    var v1 = getLandmarkAtIndex(end)

    v1 = v1 - v2

    val vp = projection(v1)
    // A zero vector has no direction to rotate, for example when both keypoints are missing or the
    // projection removes everything, so the identity is returned.
    if (vp == Float3.ZERO) {
        return Float3x3(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f,
        )
    }

    return vp.rotationMatrixTo(axis)
}

/**
 * Treats joint1 as the origin, limits the XY span to relativeLimbLength, then picks z so the whole
 * vector has that length. For a span of (3, 4) and length 10, the factor is 1 and z = sqrt(75) ≈
 * 8.66. For length 2.5, the factor of 0.5 gives (1.5, 2) and z = 0.
 */
fun getLimbLength2D(joint1: Float3, joint2: Float3, relativeLimbLength: Float): Float3 {
    var joint2Translated = joint2 - joint1
    val limbLength2D = sqrt(
        joint2Translated.x.pow(2) + joint2Translated.y.pow(2)
    )
    // When the joints coincide in XY, the division gives infinity for a positive length, the
    // factor becomes 1, and z equals relativeLimbLength.
    val factor = min(1f, relativeLimbLength / limbLength2D)
    joint2Translated = joint2Translated * factor
    return make_float3(
        x = joint2Translated.x,
        y = joint2Translated.y,
        z = sqrt(max(relativeLimbLength.pow(2) - joint2Translated.x.pow(2) - joint2Translated.y.pow(2), 0f))
    )
}

/**
 * Returns the mean only when every score is above zero; a single zero or negative score makes the
 * result 0. With no arguments, all is true and 0f / 0 gives NaN.
 */
fun calculateScore(vararg scores: Float): Float {
    val isValidShape = scores.all { score -> score > 0f }
    return if (isValidShape) {
        scores.sum() / scores.size
    } else {
        0f
    }
}
