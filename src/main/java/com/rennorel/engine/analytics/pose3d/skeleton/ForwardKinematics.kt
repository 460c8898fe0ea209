/*
 * Computes each joint's global position from per-joint quaternions, a root position and fixed bone
 * offsets, walking the joints in array order and chaining rotations down the parent hierarchy.
 * forwardKinematics allocates the buffers, delegates to forwardKinematicsToFloatArrays and
 * repackages the flat xyz results as Float3 values; both share the global rotation array, which a
 * caller may supply to receive the per-joint frames.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float3

fun forwardKinematics(
    rotations: FloatArray,
    rootPosition: FloatArray,
    parents: ShortArray,
    boneOffsets: FloatArray,
    preRotations: FloatArray? = null,
    globalRotationsOut: Array<Float3x3>? = null,
): Array<Float3> {
    val outputKeypoints = FloatArray(parents.size * 3)
    // A supplied globalRotationsOut is overwritten in place and needs at least parents.size
    // matrices; otherwise a scratch array of identities is used and dropped.
    val globalRotations = globalRotationsOut
        ?: Array(parents.size) {
            Float3x3(
                floatArrayOf(
                    1f, 0f, 0f,
                    0f, 1f, 0f,
                    0f, 0f, 1f,
                ),
            )
        }

    forwardKinematicsToFloatArrays(
        rotations = rotations,
        rootPosition = rootPosition,
        parents = parents,
        boneOffsets = boneOffsets,
        preRotations = preRotations,
        outGlobalKeypoints = outputKeypoints,
        outGlobalRotations = globalRotations,
    )

    return Array(outputKeypoints.size / 3) { i ->
        make_float3(
            outputKeypoints[i * 3],
            outputKeypoints[i * 3 + 1],
            outputKeypoints[i * 3 + 2],
        )
    }
}

/**
 * A parent must come before its children in parents, because each child reads the parent's
 * position and rotation written earlier in this same pass.
 */
fun forwardKinematicsToFloatArrays(
    rotations: FloatArray,
    rootPosition: FloatArray,
    parents: ShortArray,
    boneOffsets: FloatArray,
    preRotations: FloatArray? = null,
    outGlobalKeypoints: FloatArray,
    outGlobalRotations: Array<Float3x3>,
) {
    val globalRotations = outGlobalRotations
    for (j in parents.indices) {
        // Roots (negative parent) use rootPosition, which needs at least three values; other
        // joints use their own three-float slot in boneOffsets.
        val offset = if (parents[j] < 0) {
            rootPosition
        } else {
            boneOffsets.sliceArray(j * 3 until (j + 1) * 3)
        }
        // Joint j's offset is rotated by the parent's global frame times the parent's local
        // quaternion, so a joint's own quaternion moves only its children.
        val jointGlobalRotation = if (parents[j] < 0) {
            Float3x3(
                floatArrayOf(
                    1f, 0f, 0f,
                    0f, 1f, 0f,
                    0f, 0f, 1f,
                ),
            )
        } else {
            var jointRotation =
                Float3x3.fromQuaternion(rotations.sliceArray(parents[j] * 4 until (parents[j] + 1) * 4))
            // Pre-rotations multiply on the left: local = pre * q.
            if (preRotations != null) {
                jointRotation = Float3x3.fromQuaternion(
                    preRotations.sliceArray(parents[j] * 4 until (parents[j] + 1) * 4),
                ) * jointRotation
            }
            globalRotations[parents[j].toInt()] * jointRotation
        }
        globalRotations[j] = jointGlobalRotation

        val globalOffset = jointGlobalRotation * make_float3(offset[0], offset[1], offset[2])

        // Position is parent position plus rotated offset; e.g. a parent at (0,0,1) with an
        // identity frame and offset (0,0.5,0) gives (0,0.5,1).
        outGlobalKeypoints[j * 3] =
            globalOffset[0] + if (parents[j] >= 0) outGlobalKeypoints[parents[j] * 3] else 0f
        outGlobalKeypoints[j * 3 + 1] =
            globalOffset[1] + if (parents[j] >= 0) outGlobalKeypoints[parents[j] * 3 + 1] else 0f
        outGlobalKeypoints[j * 3 + 2] =
            globalOffset[2] + if (parents[j] >= 0) outGlobalKeypoints[parents[j] * 3 + 2] else 0f
    }
}
