package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.DistancePrediction
import com.rennorel.engine.analytics.pose.utils.calculateScore
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4

/**
 * All four torso landmarks of this object must pass the reliability check.
 */
fun Landmarks.isTorsoVisible(objectIdx: Int) = allAreReliable(
    objectIdx,
    0F,
    null,
    null,
    LandmarkDefinition.LeftShoulder,
    LandmarkDefinition.RightShoulder,
    LandmarkDefinition.LeftHip,
    LandmarkDefinition.RightHip)

fun Landmarks.isLegVisible(objectIdx: Int) = allAreReliable(
    objectIdx,
    0F,
    null,
    null,
    LandmarkDefinition.LeftKnee,
    LandmarkDefinition.RightKnee,
    LandmarkDefinition.LeftAnkle,
    LandmarkDefinition.RightAnkle)

private fun Landmarks.averageSymmetricBoneLength(
    objectIdx: Int,
    leftLandmarkDefinitions: Pair<LandmarkDefinition, LandmarkDefinition>,
): DistancePrediction? {
    // Only the left-side pair is passed in. The right side is derived by mirroring both
    // definitions.
    val (first, second) = leftLandmarkDefinitions

    val leftDistance = jointDistance(objectIdx, first, second)
    val rightDistance = jointDistance(
        objectIdx, mirrorHandedness(first), mirrorHandedness(second))

    return when {
        leftDistance == null && rightDistance == null -> null
        // With one side missing, the other side's distance and score are used unchanged.
        leftDistance == null -> DistancePrediction(
            rightDistance!!.distance, rightDistance.score)
        rightDistance == null -> DistancePrediction(
            leftDistance.distance, leftDistance.score)
        else -> DistancePrediction(
            (leftDistance.distance + rightDistance.distance) / 2,
            calculateScore(leftDistance.score, rightDistance.score))
    }
}

private fun Landmarks.jointDistance(
    objectIdx: Int,
    from: LandmarkDefinition,
    to: LandmarkDefinition,
): DistancePrediction? {
    // with per-landmark handedness (flag 0x20) the definition is matched against the object's handedness
    val positionFromIndex = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and 0x20L) == 0x20L) {
            // When the object's handedness is unknown or matches the definition's own side, the
            // handedness-free definition is looked up. Otherwise the handed definition is kept, so
            // an opposite-side definition resolves only if stored as handed.
            Handedness.Companion.entries[LandmarkObjectProperty.Handedness.let { property ->
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
            }].let { objectHandedness ->
                if (objectHandedness == Handedness.UNKNOWN || (handedness(from) == objectHandedness)) {
                    removeHandedness(from)
                } else from
            }
        } else from
    ]
    val positionFrom = positionFromIndex?.let { index ->
        val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
        // a landmark at the origin or with a score of -1 counts as missing
        val isPresent = when {
            // A landmark at the origin counts as missing even without a score channel. This check
            // comes before the score test, so a zero position never reaches the transform.
            storage[offset] == 0F && storage[offset + 1] == 0F && storage[offset + 2] == 0F -> false
            hasScore -> {
                require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
                // A score of -1 marks the landmark as absent. Any other value, including 0, keeps
                // it present here.
                storage[offset + 3] != -1F
            }
            else -> true
        }
        if (isPresent) transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2]) else null
    } ?: return null

    val positionToIndex = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and 0x20L) == 0x20L) {
            Handedness.Companion.entries[LandmarkObjectProperty.Handedness.let { property ->
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
            }].let { objectHandedness ->
                if (objectHandedness == Handedness.UNKNOWN || (handedness(to) == objectHandedness)) {
                    removeHandedness(to)
                } else to
            }
        } else to
    ]
    val positionTo = positionToIndex?.let { index ->
        val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
        val isPresent = when {
            storage[offset] == 0F && storage[offset + 1] == 0F && storage[offset + 2] == 0F -> false
            hasScore -> {
                require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
                storage[offset + 3] != -1F
            }
            else -> true
        }
        if (isPresent) transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2]) else null
    } ?: return null

    val scoreFrom = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and 0x20L) == 0x20L) {
            Handedness.Companion.entries[LandmarkObjectProperty.Handedness.let { property ->
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
            }].let { objectHandedness ->
                if (objectHandedness == Handedness.UNKNOWN || (handedness(from) == objectHandedness)) {
                    removeHandedness(from)
                } else from
            }
        } else from
    ]?.let { index ->
        require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
        // The score is the fourth channel after x, y, z. An unresolved definition yields 0, which
        // forces the combined score to 0 below.
        storage[landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride + 3]
    } ?: 0F
    val scoreTo = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and 0x20L) == 0x20L) {
            Handedness.Companion.entries[LandmarkObjectProperty.Handedness.let { property ->
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
            }].let { objectHandedness ->
                if (objectHandedness == Handedness.UNKNOWN || (handedness(to) == objectHandedness)) {
                    removeHandedness(to)
                } else to
            }
        } else to
    ]?.let { index ->
        require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
        storage[landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride + 3]
    } ?: 0F

    val score = when {
        // Either endpoint scoring 0 gives 0. Otherwise the scores are averaged, e.g. 0.8 and 0.6
        // give 0.7.
        scoreFrom == 0F || scoreTo == 0F -> 0F
        else -> (scoreFrom + scoreTo) / 2
    }

    // The distance is measured between transformed positions, so it follows the current scale.
    return DistancePrediction(positionFrom.distance(positionTo), score)
}

fun Landmarks.normaliseLandmarksOfObject(
    objectIdx: Int,
    bodyHeight: Float,
    origin: Float3,
    normalize3D: Boolean = true,
): Landmarks {
    // from coordinates to body unit scale
    val vpMatrix = Float4x4.diag(make_float4(1F / bodyHeight, 1F / bodyHeight, 1F / bodyHeight, 1F))
    // from screen space to coordinates
    val screenToScaledCoordsMatrix = vpMatrix * when {
        normalize3D -> Float4x4.identity.translate(-origin.x, -origin.y, -origin.z)
        else -> Float4x4.identity.translate(-origin.x,
            -origin.y,
            bodyHeight - 1F)
    }

    return (this.copyLandmarksOfObject(objectIdx)).apply {
        // The new matrix is prepended, so the existing transform still runs first.
        transform = screenToScaledCoordsMatrix * transform
    }
}

private fun Landmarks.landmarkWithScore(objectIdx: Int, landmarkIdx: Int, ld: LandmarkDefinition): LandmarkWithScore {
    val score = when {
        // The score is null when the format has no score channel.
        hasScore -> {
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * landmarkIdx + 3]
        }
        else -> null
    }
    val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride
    // No presence check is made here, so an origin landmark is returned as a real position.
    val position = transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
    return LandmarkWithScore(ld, position, score)
}

fun Landmarks.getLandmarkWithScore(objectIdx: Int, landmarkIdx: Int): LandmarkWithScore? {
    val ld = metadata.indexToLandmarkDefinition[landmarkIdx] ?: return null
    return landmarkWithScore(objectIdx, landmarkIdx, ld)
}

/**
 * The result carries the requested definition, not the handedness-resolved variant used for
 * lookup. It is null if that variant has no index.
 */
fun Landmarks.getLandmarkWithScore(objectIdx: Int, ld: LandmarkDefinition): LandmarkWithScore? {
    val localLandmarkDefinitionVariant = if ((metadata.flags and 0x20L) == 0x20L) {
        Handedness.Companion.entries[LandmarkObjectProperty.Handedness.let { property ->
            property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
        }].let { objectHandedness ->
            if (objectHandedness == Handedness.UNKNOWN || (handedness(ld) == objectHandedness)) {
                removeHandedness(ld)
            } else {
                ld
            }
        }
    } else {
        ld
    }
    return metadata.landmarkDefinitionToIndex[localLandmarkDefinitionVariant]?.let {
        landmarkWithScore(objectIdx, it, ld)
    }
}

fun Landmarks.getLandmarksWithScore(objectIdx: Int): List<LandmarkWithScore> {
    // One entry is returned per index in the metadata map, with no presence filtering.
    return metadata.indexToLandmarkDefinition.map { (k, v) -> landmarkWithScore(objectIdx, k, v) }
}
