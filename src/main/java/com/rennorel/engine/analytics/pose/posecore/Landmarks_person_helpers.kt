package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.DistancePrediction
import com.rennorel.engine.analytics.pose.utils.calculateScore
import com.rennorel.engine.analytics.pose.utils.nullableAverage
import com.rennorel.engine.math.make_float3

// Works out a torso height prediction for one object from the shoulder and hip
// landmarks, using their scores and positions.
// When objects carry their own handedness (flag 0x20), a landmark falls back to its
// side-less definition if the object's handedness is unknown or matches the landmark's.
fun Landmarks.rawTorsoHeight(objectIdx: Int): DistancePrediction? {
    // A missing landmark or an unmapped definition yields 0.0f, which later counts as "not
    // detected", the same as a zero score.
    val leftShoulderScore = run {
        var landmarkDefinition = LandmarkDefinition.LeftShoulder
        // Handedness is read from the object header only when flag 0x20 is set. Otherwise the
        // sided definition is always used as it stands.
        if ((metadata.flags and 0x20L) == 0x20L) {
            val property = LandmarkObjectProperty.Handedness
            // The stored float must convert to a valid Handedness ordinal. An out-of-range value
            // throws an IndexOutOfBoundsException.
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
            ]
            if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                landmarkDefinition = landmarkDefinition.removeHandedness()
            }
        }
        // The score sits in channel 3, right after x, y and z. For example, with landmarkOffset
        // 10, landmarkObjectStride 100, object 2, index 5 and landmarkStride 4, the landmark
        // starts at 10 + 200 + 20 = 230 and its score is at 233.
        metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride + 3]
        }
    } ?: 0.0f
    val rightShoulderScore = run {
        var landmarkDefinition = LandmarkDefinition.RightShoulder
        if ((metadata.flags and 0x20L) == 0x20L) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
            ]
            if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                landmarkDefinition = landmarkDefinition.removeHandedness()
            }
        }
        metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride + 3]
        }
    } ?: 0.0f
    val leftHipScore = run {
        var landmarkDefinition = LandmarkDefinition.LeftHip
        if ((metadata.flags and 0x20L) == 0x20L) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
            ]
            if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                landmarkDefinition = landmarkDefinition.removeHandedness()
            }
        }
        metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride + 3]
        }
    } ?: 0.0f
    val rightHipScore = run {
        var landmarkDefinition = LandmarkDefinition.RightHip
        if ((metadata.flags and 0x20L) == 0x20L) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
            ]
            if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                landmarkDefinition = landmarkDefinition.removeHandedness()
            }
        }
        metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride + 3]
        }
    } ?: 0.0f

    // Zero scores become null so an undetected side does not drag the average down. If
    // nullableAverage yields null, no prediction is made.
    val shoulderScore = nullableAverage(
        leftShoulderScore.takeIf { it > 0 },
        rightShoulderScore.takeIf { it > 0 },
    ) ?: return null
    val hipScore = nullableAverage(
        leftHipScore.takeIf { it > 0 },
        rightHipScore.takeIf { it > 0 },
    ) ?: return null

    // The position is read only when the score is positive, so a landmark with no detection never
    // moves the shoulder or hip midpoint.
    val leftShoulderPosition = run {
        if (leftShoulderScore > 0) {
            var landmarkDefinition = LandmarkDefinition.LeftShoulder
            if ((metadata.flags and 0x20L) == 0x20L) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
                ]
                if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                    landmarkDefinition = landmarkDefinition.removeHandedness()
                }
            }
            // Positions need at least x, y and z channels. Other formats throw an
            // IllegalArgumentException.
            metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
                require(channelFormat.size >= 3)
                val i = landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride
                make_float3(storage[i], storage[i + 1], storage[i + 2])
            }
        } else {
            null
        }
    }
    val rightShoulderPosition = run {
        if (rightShoulderScore > 0) {
            var landmarkDefinition = LandmarkDefinition.RightShoulder
            if ((metadata.flags and 0x20L) == 0x20L) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
                ]
                if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                    landmarkDefinition = landmarkDefinition.removeHandedness()
                }
            }
            metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
                require(channelFormat.size >= 3)
                val i = landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride
                make_float3(storage[i], storage[i + 1], storage[i + 2])
            }
        } else {
            null
        }
    }
    // If nullableAverage yields null, the result is null, and the hips are never looked up.
    val shoulderPosition = nullableAverage(leftShoulderPosition, rightShoulderPosition) ?: return null

    val leftHipPosition = run {
        if (leftHipScore > 0) {
            var landmarkDefinition = LandmarkDefinition.LeftHip
            if ((metadata.flags and 0x20L) == 0x20L) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
                ]
                if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                    landmarkDefinition = landmarkDefinition.removeHandedness()
                }
            }
            metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
                require(channelFormat.size >= 3)
                val i = landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride
                make_float3(storage[i], storage[i + 1], storage[i + 2])
            }
        } else {
            null
        }
    }
    val rightHipPosition = run {
        if (rightHipScore > 0) {
            var landmarkDefinition = LandmarkDefinition.RightHip
            if ((metadata.flags and 0x20L) == 0x20L) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])
                ]
                if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                    landmarkDefinition = landmarkDefinition.removeHandedness()
                }
            }
            metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
                require(channelFormat.size >= 3)
                val i = landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride
                make_float3(storage[i], storage[i + 1], storage[i + 2])
            }
        } else {
            null
        }
    }
    val hipPosition = nullableAverage(leftHipPosition, rightHipPosition) ?: return null

    // The height is the distance between the shoulder and hip midpoints. For example, shoulders at
    // (0, 1.5, 0) and hips at (0, 1.0, 0) give 0.5. The score combines both averaged scores
    // through calculateScore.
    return DistancePrediction(
        hipPosition.distance(shoulderPosition),
        calculateScore(shoulderScore, hipScore),
    )
}
