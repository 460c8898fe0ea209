package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.utils.nullableAverage
import com.rennorel.engine.analytics.pose3d.CameraCoordinatesSmoothingState
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float3

fun Landmarks.rawTorsoCenter(objectIdx: Int): Float3? {
    // A sided definition falls back to its side-less form when the object's handedness is unknown or matches the side.
    fun resolveDefinition(definition: LandmarkDefinition): LandmarkDefinition {
        if ((metadata.flags and 0x20L) == 32L) {
            val property = LandmarkObjectProperty.Handedness
            // The stored handedness float is turned into an index into Handedness.entries, so a
            // value outside that range throws.
            val handedness = Handedness.entries[property.fromFloat(
                storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]
            ).toInt()]
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                return definition.removeHandedness()
            }
        }
        return definition
    }

    // Score channel of the landmark, 0 if the landmark is not present.
    fun scoreOf(definition: LandmarkDefinition): Float {
        val index = metadata.landmarkDefinitionToIndex[resolveDefinition(definition)]
        return if (index != null) {
            // Throws rather than returning 0 when the layout has a known landmark but no score
            // channel.
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            // The score is channel 3 of the landmark, after the x, y, z position channels.
            storage[landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride + 3]
        } else 0f
    }

    // Position of the landmark, null if it has no positive score or is not present.
    fun positionOf(definition: LandmarkDefinition, score: Float): Float3? {
        // A zero or negative score counts as absent, so the landmark index is not looked up.
        if (score <= 0f) return null
        val index = metadata.landmarkDefinitionToIndex[resolveDefinition(definition)]
        return if (index != null) {
            require(channelFormat.size >= 3)
            val offset = landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride
            make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
        } else null
    }

    val leftShoulderScore = scoreOf(LandmarkDefinition.LeftShoulder)
    val rightShoulderScore = scoreOf(LandmarkDefinition.RightShoulder)
    val leftHipScore = scoreOf(LandmarkDefinition.LeftHip)
    val rightHipScore = scoreOf(LandmarkDefinition.RightHip)

    // If neither shoulder yields a position, the whole torso center is null; hips below follow the
    // same rule.
    val shoulderCenter = nullableAverage(
        positionOf(LandmarkDefinition.LeftShoulder, leftShoulderScore),
        positionOf(LandmarkDefinition.RightShoulder, rightShoulderScore),
    ) ?: return null
    val hipCenter = nullableAverage(
        positionOf(LandmarkDefinition.LeftHip, leftHipScore),
        positionOf(LandmarkDefinition.RightHip, rightHipScore),
    ) ?: return null

    // Both centers are non-null here, so this averages hips and shoulders.
    return nullableAverage(hipCenter, shoulderCenter)
}

/**
 * Returns a 3x3 diagonal scale matrix that scales landmarks so the torso height
 * matches [height], or the identity matrix if no torso height is available.
 *
 * [smoothingState] smooths the torso height estimates across calls.
 */
fun Landmarks.getTransformToScaleToKnownTorsoHeight(
    objectIdx: Int,
    height: Float,
    smoothingState: CameraCoordinatesSmoothingState = CameraCoordinatesSmoothingState(0.1f, 0.1f),
): Float3x3 {
    // Without a torso height, no scaling is applied.
    val torsoHeightMetersPrediction =
        rawTorsoHeight(objectIdx)
            ?: return Float3x3(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
    val torsoHeightMeters =
        smoothingState.updateHeight(torsoHeightMetersPrediction.distance)
    // Divides out the transform's existing uniform scale. Example: height 0.5, smoothed torso
    // 0.25, existing scale 2 gives a factor of 1.
    val uniformScaleFactor =
        height / torsoHeightMeters / transform.uniformScaleOnly()
    return Float3x3.diag(uniformScaleFactor, uniformScaleFactor, uniformScaleFactor)
}
