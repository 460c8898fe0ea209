package com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.transition

import com.rennorel.engine.analytics.pose.actionStateMachine.extensions.containsNull
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3

/**
 * Flattens row by row, or returns null if any row is null. Every row is taken to be as long as row
 * 0; with 2 rows of 3, element [1][2] lands at index 5.
 */
private fun Array<FloatArray?>.flattenIfNotNull(): FloatArray? {
    if (this.containsNull()) {
        return null
    }

    val rowCount = this.size
    val colCount = this[0]!!.size

    val flatArray = FloatArray(rowCount * colCount)

    for (i in 0 until rowCount) {
        for (j in 0 until colCount) {
            flatArray[i * colCount + j] = this[i]!![j]
        }
    }


    return flatArray
}

/**
 * Returns three floats (x, y, z after the transform) per definition, so 4 definitions give 12
 * floats, with definition i at index i * 3.
 */
internal fun landmarksToFloatArray(
    landmarks: Landmarks,
    objectIdx: Int,
    landmarkDefinitionsToConsider: List<LandmarkDefinition>
): FloatArray {
    val arr = FloatArray(landmarkDefinitionsToConsider.size * 3)

    landmarkDefinitionsToConsider.forEachIndexed { i, rawLandmarkDefinition ->
        // With the handedness flag set, a definition matching the object's handedness
        // (or any definition, if that handedness is unknown) is looked up without its handedness
        val landmarkDefinition = if ((landmarks.metadata.flags and 0x20L) != 0x20L) {
            rawLandmarkDefinition
        } else {
            val property = LandmarkObjectProperty.Handedness
            // The handedness is stored as a float in the object header and turned back into an
            // index into the enum entries.
            val handedness = Handedness.entries[
                property.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                        landmarks.objectHeaderStride * objectIdx + property.offset]
                ).toInt()
            ]
            if (handedness == Handedness.UNKNOWN || handedness == rawLandmarkDefinition.handedness()) {
                rawLandmarkDefinition.removeHandedness()
            } else {
                rawLandmarkDefinition
            }
        }

        val landmarkIndex = landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]
        val position: Float3? = if (landmarkIndex != null) {
            // Each object's block of landmarks starts at its own stride, and each landmark within
            // it at its own stride; when present, the score follows z at offset + 3.
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                landmarks.landmarkStride * landmarkIndex
            val storage = landmarks.storage
            val isZero = storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f
            // A landmark at the origin or with a score of -1 is treated as missing
            val isValid = when {
                isZero -> false
                landmarks.hasScore -> {
                    require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                    storage[offset + 3] != -1f
                }
                else -> true
            }
            if (isValid) {
                landmarks.transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
            } else {
                null
            }
        } else {
            // A definition that has no index is skipped, so its three slots stay zero.
            return@forEachIndexed
        }

        // An invalid landmark also leaves its slots at zero.
        if (position != null) {
            arr[i * 3] = position.x
            arr[i * 3 + 1] = position.y
            arr[i * 3 + 2] = position.z
        }
    }
    return arr
}
