/*
 * Turns one detected object's landmarks into a 3D vector per limb, then flattens those vectors
 * into a float array. For each requested limb, both endpoint key points are resolved to landmark
 * definitions. When the model stores per-object handedness, that handedness can strip the side
 * from the definition. The positions are then read from the flat storage, multiplied by the
 * transform and subtracted. An endpoint that is missing or invalid becomes zero, so the limb
 * vector degrades to plus or minus the other endpoint. toFloatArray packs x, y, z in the order of
 * a given list and writes zeros for absent limbs.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine.features

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3

/**
 * Used only by toFloatArray to report missing limbs.
 */
private val logger = Logger("Limbs")

/**
 * objectIdx selects the object's block within storage. associateWith keeps the order of
 * filteredLimbDefinitions, and a duplicate limb yields one entry.
 */
fun landmarksToLimbs(
    landmarks: Landmarks,
    objectIdx: Int,
    filteredLimbDefinitions: List<KeyPointLines>,
    enableKeyPointOrderModification: Boolean,
): Map<KeyPointLines, Float3> {
    val limbs = filteredLimbDefinitions.associateWith {
        val limbDefinition = it

        val fromLandmark = with(landmarks) {
            val fromJointDefinition = limbDefinition.bodyPartKeyPointLine.from.toLandmarkDefinition()
            val fromLandmarkDefinition =
                if (metadata.flags and HasPerObjectHandedness == HasPerObjectHandedness) {
                    // The header float is decoded and used as an ordinal into Handedness.entries,
                    // so a value out of range throws.
                    val parsedHandedness = Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                        storage[objectHeaderOffset + objectHeaderStride * objectIdx + LandmarkObjectProperty.Handedness.offset]).toInt()]
                    val needReduce = parsedHandedness == Handedness.UNKNOWN || parsedHandedness == fromJointDefinition.handedness()
                    if (needReduce) fromJointDefinition.removeHandedness() else fromJointDefinition
                } else fromJointDefinition

            // A definition the model does not index yields null, which falls back to Float3.ZERO.
            val index = metadata.landmarkDefinitionToIndex[fromLandmarkDefinition]
            if (index != null) {
                // x, y, z sit at offset to offset+2 and the score at offset+3. For example,
                // landmarkOffset 10, landmarkObjectStride 100, objectIdx 1, landmarkStride 4 and
                // index 2 give 10+100+8 = 118.
                val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
                // a landmark at the origin or with a score of -1 counts as missing
                val isValid = if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) {
                    false
                } else if (hasScore) {
                    require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
                    storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                } else {
                    true
                }
                if (isValid) {
                    // Only valid positions are transformed; invalid ones become null and then
                    // ZERO.
                    transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
                } else null
            } else null
        } ?: Float3.ZERO

        // Same resolution, validity check and transform as for the from endpoint.
        val toLandmark = with(landmarks) {
            val toJointDefinition = limbDefinition.bodyPartKeyPointLine.to.toLandmarkDefinition()
            val toLandmarkDefinition =
                if (metadata.flags and HasPerObjectHandedness == HasPerObjectHandedness) {
                    val parsedHandedness = Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(
                        storage[objectHeaderOffset + objectHeaderStride * objectIdx + LandmarkObjectProperty.Handedness.offset]).toInt()]
                    val needReduce = parsedHandedness == Handedness.UNKNOWN || parsedHandedness == toJointDefinition.handedness()
                    if (needReduce) toJointDefinition.removeHandedness() else toJointDefinition
                } else toJointDefinition

            val index = metadata.landmarkDefinitionToIndex[toLandmarkDefinition]
            if (index != null) {
                val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
                // a landmark at the origin or with a score of -1 counts as missing
                val isValid = if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) {
                    false
                } else if (hasScore) {
                    require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
                    storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                } else {
                    true
                }
                if (isValid) {
                    transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
                } else null
            } else null
        } ?: Float3.ZERO

        // if enabled, reverses the key point order for limbs marked in flipOrder
        val referenceOrder: Boolean = if (enableKeyPointOrderModification) {
            // Limbs absent from flipOrder count as not flipped.
            flipOrder[limbDefinition] ?: false
        } else {
            false
        }

        // Example: from (1,0,0) and to (3,0,0) give (2,0,0) by default, or (-2,0,0) when flipped.
        when (referenceOrder) {
            true -> fromLandmark - toLandmark
            false -> toLandmark - fromLandmark
        }
    }

    return limbs
}

/**
 * The output has three floats per listed limb, with limb i at indices 3i to 3i+2, so the second
 * limb fills 3, 4 and 5.
 */
fun Map<KeyPointLines, Float3>.toFloatArray(limbDefinitions: List<KeyPointLines>): FloatArray {
    return FloatArray(limbDefinitions.size * 3).also { x ->
        limbDefinitions.forEachIndexed { i, limbDefinition ->
            val value = this[limbDefinition]
            // A limb missing from the map is logged and written as zeros rather than throwing, so
            // the array length stays fixed.
            if (value == null) {
                logger.error("$limbDefinition is missing.")
            }
            x[i * 3 + 0] = value?.x ?: 0f
            x[i * 3 + 1] = value?.y ?: 0f
            x[i * 3 + 2] = value?.z ?: 0f
        }
    }
}
