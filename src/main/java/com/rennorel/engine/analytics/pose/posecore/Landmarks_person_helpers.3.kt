package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.DistancePrediction
import com.rennorel.engine.analytics.pose.ScoredLocation
import com.rennorel.engine.analytics.pose.utils.calculateScore
import com.rennorel.engine.analytics.pose.utils.nullableAverage
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4

// Drops the landmark's handedness when the object's handedness is unknown or matches it
private fun Landmarks.resolveHandedness(objectIdx: Int, landmarkDef: LandmarkDefinition): LandmarkDefinition {
    // Handedness is resolved only when flag bit 0x20 is set; otherwise the definition is looked up
    // unchanged.
    if ((metadata.flags and 0x20L) == 0x20L) {
        val property = LandmarkObjectProperty.Handedness
        val handedness = Handedness.Companion.entries[property.fromFloat(
            storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]
        ).toInt()]
        if (handedness == Handedness.UNKNOWN || handedness == landmarkDef.handedness()) {
            return landmarkDef.removeHandedness()
        }
    }
    return landmarkDef
}

private fun Landmarks.getLandmarkLocation(objectIdx: Int, landmarkDef: LandmarkDefinition): Float3? {
    val index = metadata.landmarkDefinitionToIndex[resolveHandedness(objectIdx, landmarkDef)] ?: return null
    val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
    // A landmark at the origin or scored -1 counts as missing
    if (storage[offset] == 0F && storage[offset + 1] == 0F && storage[offset + 2] == 0F) return null
    if (hasScore && storage[offset + 3] == -1F) return null
    // The missing-landmark checks read raw storage; only the returned location is transformed.
    return transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
}

private fun Landmarks.getScore(objectIdx: Int, landmarkDef: LandmarkDefinition): Float {
    // An unmapped definition returns 0 before the score-channel check, so it never throws.
    val index = metadata.landmarkDefinitionToIndex[resolveHandedness(objectIdx, landmarkDef)] ?: return 0F
    require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
    return storage[landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride + 3]
}

fun Landmarks.personHeight(objectIdx: Int): DistancePrediction? {
    // Get average bone lengths
    val predictedLeftLeg = averageSymmetricBoneLength(objectIdx, LandmarkDefinition.LeftAnkle to LandmarkDefinition.LeftKnee)
    val predictedLeftUpperLeg = averageSymmetricBoneLength(objectIdx, LandmarkDefinition.LeftKnee to LandmarkDefinition.LeftHip)
    val predictedSpine = averageSymmetricBoneLength(objectIdx, LandmarkDefinition.LeftHip to LandmarkDefinition.LeftShoulder)

    // Calculate shoulder center
    val leftShoulderLandmark = getLandmarkLocation(objectIdx, LandmarkDefinition.LeftShoulder)
    val rightShoulderLandmark = getLandmarkLocation(objectIdx, LandmarkDefinition.RightShoulder)
    val shoulderDistance = nullableAverage(leftShoulderLandmark, rightShoulderLandmark)

    // Calculate distance from shoulder center to nose
    val noseLandmark = getLandmarkLocation(objectIdx, LandmarkDefinition.Nose)
    val shoulderToNoseDistance = if (noseLandmark != null && shoulderDistance != null) shoulderDistance.distance(noseLandmark) else null

    // Get nose score
    val noseScore = getScore(objectIdx, LandmarkDefinition.Nose)

    // Height is the sum of lower leg, upper leg, spine and shoulder-midpoint-to-nose, and is null
    // unless all four are known.
    return if (predictedLeftLeg != null && predictedLeftUpperLeg != null && predictedSpine != null && shoulderToNoseDistance != null)
        DistancePrediction(predictedLeftLeg.distance + predictedLeftUpperLeg.distance + predictedSpine.distance + shoulderToNoseDistance,
            calculateScore(predictedLeftLeg.score, predictedLeftUpperLeg.score, predictedSpine.score, noseScore))
    else null
}

fun Landmarks.transformedCenterOf(
    objectIdx: Int,
    landmarkDef: Array<LandmarkDefinition>,
    filter: (location: Float3, score: Float) -> Boolean = { _, _ -> true }
): ScoredLocation? {
    // vector sum
    var averageLandmark : Float4? = null
    var count = 0
    landmarkDef.forEach { definition ->
        getLandmarkLocation(objectIdx, definition)?.let { location ->
            val score = if (hasScore) getScore(objectIdx, definition) else 1F
            if (filter(location, score)) {
                // Created on the first accepted landmark.
                averageLandmark = averageLandmark ?: make_float4(0F, 0F, 0F, 0F)
                averageLandmark?.let {
                    it.x += location.x
                    it.y += location.y
                    it.z += location.z
                    it.w += score
                }
                count += 1
            }
        }
    }

    // Location is averaged over the landmarks found, but the score is divided by all requested
    // definitions, so missing or filtered ones lower it: with 3 definitions and 2 found scoring
    // 0.8 and 0.6, the score is 1.4 / 3 ≈ 0.47.
    return if (count != 0) averageLandmark?.let { al -> ScoredLocation(make_float3(al.x, al.y, al.z) / count, al.w / landmarkDef.size) } else null
}
