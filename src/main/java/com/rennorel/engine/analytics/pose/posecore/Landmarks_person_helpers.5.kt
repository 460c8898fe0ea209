package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.DistancePrediction
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_rect

/**
 * Collection of helpers for dealing with the "Landmarks" class.
 */

/**
 * Bounding box of the person, extended by ankle positions estimated from the knees or hips
 * when an ankle is missing.
 */
fun getExtendedBoundingBox(landmarksInImageOrPixelCoordinates: Landmarks, objectIdx: Int): Float4? {
    // Requires pixel or image coordinates (flag 0x80 or 2), since the box and the torso height
    // must be in the same units as the landmarks.
    require(
        ((landmarksInImageOrPixelCoordinates.metadata.flags and 0x80L) == 0x80L) ||
                ((landmarksInImageOrPixelCoordinates.metadata.flags and 2L) == 2L)
    ) { "Requires pixel or image coordinates (128 or 2), but got ${landmarksInImageOrPixelCoordinates.metadata.flags}" }
    // Without a torso height no ankle offset can be estimated, so the result is null.
    val torsoHeight =
        landmarksInImageOrPixelCoordinates.getTorsoHeight(objectIdx) ?: return null
    val boundingBox =
        getBoundingBox(landmarksInImageOrPixelCoordinates, objectIdx) ?: return null
    var defn: LandmarkDefinition = LandmarkDefinition.LeftAnkle
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and 0x20L) == 0x20L) {
        val handedness: Handedness =
            Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
            ]).toInt()]
        // When the object carries a handedness (flag 0x20), the definition is swapped for its
        // unhanded form if the handedness is UNKNOWN or matches the definition's own side. The
        // index lookup below then uses that unhanded key.
        if (handedness == Handedness.UNKNOWN || handedness == (handedness(defn))) {
            defn = removeHandedness(defn)
        }
    }
    var leftAnkle: Float3? = null
    // The index is null when this layout has no such landmark, and the ankle then counts as
    // missing.
    val lm0Index =
        landmarksInImageOrPixelCoordinates.metadata.landmarkDefinitionToIndex[defn]
    if (lm0Index != null) {
        // Each landmark sits at landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride
        // * index, with x, y, z in the first three slots and the score in the fourth only when
        // hasScore. For example, offset 0, object stride 100, landmark stride 4, object 1 and
        // index 3 give base 112.
        val base = landmarksInImageOrPixelCoordinates.landmarkOffset +
                landmarksInImageOrPixelCoordinates.landmarkObjectStride * objectIdx +
                landmarksInImageOrPixelCoordinates.landmarkStride * lm0Index
        val p = make_float3(
            landmarksInImageOrPixelCoordinates.storage[base],
            landmarksInImageOrPixelCoordinates.storage[base + 1],
            landmarksInImageOrPixelCoordinates.storage[base + 2]
        )
        // Without scores every landmark counts as scored 1.0, so only an all-zero position marks
        // it missing.
        val score =
            if (landmarksInImageOrPixelCoordinates.hasScore) landmarksInImageOrPixelCoordinates.storage[base + 3] else 1.0f
        // A landmark is present unless its position is all zero or its score is -1
        val exists = !(p.x == 0f && p.y == 0f && p.z == 0f) && score != -1f
        if (exists) {
            // Stored positions are mapped through the landmark transform before use, so all points
            // here share one coordinate space.
            leftAnkle = landmarksInImageOrPixelCoordinates.transform * p
        }
    }
    var defn2 = LandmarkDefinition.RightAnkle
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and 0x20L) == 0x20L) {
        val handedness2: Handedness =
            Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
            ]).toInt()]
        if (handedness2 == Handedness.UNKNOWN || handedness2 == (handedness(defn2))) {
            defn2 = removeHandedness(defn2)
        }
    }
    var rightAnkle: Float3? = null
    val lm1Index =
        landmarksInImageOrPixelCoordinates.metadata.landmarkDefinitionToIndex[defn2]
    if (lm1Index != null) {
        val base2 = landmarksInImageOrPixelCoordinates.landmarkOffset +
                landmarksInImageOrPixelCoordinates.landmarkObjectStride * objectIdx +
                landmarksInImageOrPixelCoordinates.landmarkStride * lm1Index
        val p2 = make_float3(
            landmarksInImageOrPixelCoordinates.storage[base2],
            landmarksInImageOrPixelCoordinates.storage[base2 + 1],
            landmarksInImageOrPixelCoordinates.storage[base2 + 2]
        )
        val score2 =
            if (landmarksInImageOrPixelCoordinates.hasScore) landmarksInImageOrPixelCoordinates.storage[base2 + 3] else 1.0f
        val exists2 = !(p2.x == 0f && p2.y == 0f && p2.z == 0f) && score2 != -1f
        if (exists2) {
            rightAnkle = landmarksInImageOrPixelCoordinates.transform * p2
        }
    }
    // With both ankles present the person's box already reaches the feet and is returned
    // unchanged.
    if (leftAnkle != null && rightAnkle != null) {
        return boundingBox
    }
    var defn3 = LandmarkDefinition.LeftHip
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and 0x20L) == 0x20L) {
        val handedness3: Handedness =
            Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
            ]).toInt()]
        if (handedness3 == Handedness.UNKNOWN || handedness3 == (handedness(defn3))) {
            defn3 = removeHandedness(defn3)
        }
    }
    var leftHip: Float3? = null
    val lm2Index =
        landmarksInImageOrPixelCoordinates.metadata.landmarkDefinitionToIndex[defn3]
    if (lm2Index != null) {
        val base3 = landmarksInImageOrPixelCoordinates.landmarkOffset +
                landmarksInImageOrPixelCoordinates.landmarkObjectStride * objectIdx +
                landmarksInImageOrPixelCoordinates.landmarkStride * lm2Index
        val p3 = make_float3(
            landmarksInImageOrPixelCoordinates.storage[base3],
            landmarksInImageOrPixelCoordinates.storage[base3 + 1],
            landmarksInImageOrPixelCoordinates.storage[base3 + 2]
        )
        val score3 =
            if (landmarksInImageOrPixelCoordinates.hasScore) landmarksInImageOrPixelCoordinates.storage[base3 + 3] else 1.0f
        val exists3 = !(p3.x == 0f && p3.y == 0f && p3.z == 0f) && score3 != -1f
        if (exists3) {
            leftHip = landmarksInImageOrPixelCoordinates.transform * p3
        }
    }
    var defn4 = LandmarkDefinition.RightHip
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and 0x20L) == 0x20L) {
        val handedness4: Handedness =
            Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
            ]).toInt()]
        if (handedness4 == Handedness.UNKNOWN || handedness4 == (handedness(defn4))) {
            defn4 = removeHandedness(defn4)
        }
    }
    var rightHip: Float3? = null
    val lm3Index =
        landmarksInImageOrPixelCoordinates.metadata.landmarkDefinitionToIndex[defn4]
    if (lm3Index != null) {
        val base4 = landmarksInImageOrPixelCoordinates.landmarkOffset +
                landmarksInImageOrPixelCoordinates.landmarkObjectStride * objectIdx +
                landmarksInImageOrPixelCoordinates.landmarkStride * lm3Index
        val p4 = make_float3(
            landmarksInImageOrPixelCoordinates.storage[base4],
            landmarksInImageOrPixelCoordinates.storage[base4 + 1],
            landmarksInImageOrPixelCoordinates.storage[base4 + 2]
        )
        val score4 =
            if (landmarksInImageOrPixelCoordinates.hasScore) landmarksInImageOrPixelCoordinates.storage[base4 + 3] else 1.0f
        if (!(p4.x == 0f && p4.y == 0f && p4.z == 0f) && score4 != -1f) {
            rightHip = landmarksInImageOrPixelCoordinates.transform * p4
        }
    }
    val predictions = mutableListOf<Float3>()
    if (leftAnkle == null) {
        // With this ankle missing, its own hip is preferred and the other hip is the fallback. If
        // neither hip exists the whole function returns null, even when the other ankle was found.
        val leftSideHip = leftHip ?: (rightHip ?: return null)
        var defn5 = LandmarkDefinition.LeftKnee
        if ((landmarksInImageOrPixelCoordinates.metadata.flags and 0x20L) == 0x20L) {
            val handedness5: Handedness =
                Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                    landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
                ]).toInt()]
            if (handedness5 == Handedness.UNKNOWN || handedness5 == (handedness(defn5))) {
                defn5 = removeHandedness(defn5)
            }
        }
        var leftKnee: Float3? = null
        val lm4Index =
            landmarksInImageOrPixelCoordinates.metadata.landmarkDefinitionToIndex[defn5]
        if (lm4Index != null) {
            val base5 = landmarksInImageOrPixelCoordinates.landmarkOffset +
                    landmarksInImageOrPixelCoordinates.landmarkObjectStride * objectIdx +
                    landmarksInImageOrPixelCoordinates.landmarkStride * lm4Index
            val p5 = make_float3(
                landmarksInImageOrPixelCoordinates.storage[base5],
                landmarksInImageOrPixelCoordinates.storage[base5 + 1],
                landmarksInImageOrPixelCoordinates.storage[base5 + 2]
            )
            val score5 =
                if (landmarksInImageOrPixelCoordinates.hasScore) landmarksInImageOrPixelCoordinates.storage[base5 + 3] else 1.0f
            if (!(p5.x == 0f && p5.y == 0f && p5.z == 0f) && score5 != -1f) {
                leftKnee = landmarksInImageOrPixelCoordinates.transform * p5
            }
        }
        // The knee may be null here. The estimate then works from the hip alone.
        predictions.addAll(
            estimateExtremeAnklePositionsGivenHipOrKneePosition(
                leftKnee,
                torsoHeight.distance,
                leftSideHip
            )
        )
    }
    if (rightAnkle == null) {
        val rightSideHip = rightHip ?: (leftHip ?: return null)
        var defn6 = LandmarkDefinition.RightKnee
        if ((landmarksInImageOrPixelCoordinates.metadata.flags and 0x20L) == 0x20L) {
            val handedness6: Handedness =
                Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                    landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
                ]).toInt()]
            if (handedness6 == Handedness.UNKNOWN || handedness6 == (handedness(defn6))) {
                defn6 = removeHandedness(defn6)
            }
        }
        var rightKnee: Float3? = null
        val lm5Index =
            landmarksInImageOrPixelCoordinates.metadata.landmarkDefinitionToIndex[defn6]
        if (lm5Index != null) {
            val base6 = landmarksInImageOrPixelCoordinates.landmarkOffset +
                    landmarksInImageOrPixelCoordinates.landmarkObjectStride * objectIdx +
                    landmarksInImageOrPixelCoordinates.landmarkStride * lm5Index
            val p6 = make_float3(
                landmarksInImageOrPixelCoordinates.storage[base6],
                landmarksInImageOrPixelCoordinates.storage[base6 + 1],
                landmarksInImageOrPixelCoordinates.storage[base6 + 2]
            )
            val score6 =
                if (landmarksInImageOrPixelCoordinates.hasScore) landmarksInImageOrPixelCoordinates.storage[base6 + 3] else 1.0f
            if (!(p6.x == 0f && p6.y == 0f && p6.z == 0f) && score6 != -1f) {
                rightKnee = landmarksInImageOrPixelCoordinates.transform * p6
            }
        }
        predictions.addAll(
            estimateExtremeAnklePositionsGivenHipOrKneePosition(
                rightKnee,
                torsoHeight.distance,
                rightSideHip
            )
        )
    }
    if (predictions.isEmpty()) {
        return boundingBox
    }
    val prevMinX = boundingBox.x
    // Prediction coordinates are divided by z before being compared with the box. For example, a
    // knee at (200, 300, 1) with a torso height of 50 gives guesses (250, 350, 1) and (150, 250,
    // 1), so x spans 150 to 250 and y spans 250 to 350.
    val minX = predictions.minOf { it.x / it.z }
    val prevMinY = boundingBox.y
    val minY = predictions.minOf { it.y / it.z }
    val prevMaxX = boundingBox.x
    val maxX = predictions.maxOf { it.x / it.z }
    val prevMaxY = boundingBox.y
    val maxY = predictions.maxOf { it.y / it.z }
    // The result is the union of the original box and the predicted ankle extremes, built from a
    // min corner and a max corner.
    return make_rect(
        make_float2(
            if (prevMinX < minX) prevMinX else minX,
            if (prevMinY < minY) prevMinY else minY
        ),
        make_float2(
            if (prevMaxX > maxX) prevMaxX else maxX,
            if (prevMaxY > maxY) prevMaxY else maxY
        )
    )
}

/**
 * Returns two guesses on a diagonal through the knee, or through the hip when the knee is missing.
 * Each guess is offset equally in x and y, and z is kept, so the guesses can go through the same
 * x/z, y/z division as the box corners.
 */
private fun estimateExtremeAnklePositionsGivenHipOrKneePosition(
    knee: Float3?,
    torsoHeight: Float,
    hip: Float3
): List<Float3> {
    // Starting from the hip, the ankle lies a whole leg away rather than a shin away, so the
    // offset is doubled. For example, with a torso height of 50 the offset is 50 from a knee and
    // 100 from a hip.
    val guessOnAntiClockwise = (if (knee != null) 1f else 2f) * torsoHeight
    val point = knee ?: hip
    val guess1 =
        make_float3(point.x + guessOnAntiClockwise, point.y + guessOnAntiClockwise, point.z)
    val guess2 =
        make_float3(point.x - guessOnAntiClockwise, point.y - guessOnAntiClockwise, point.z)
    return listOf(guess1, guess2)
}

/**
 * Approximate torso width, taken from the torso rectangle.
 */
fun Landmarks.getTorsoWidth(objectIdx: Int): DistancePrediction? {
    val torsoRect = getTorsoRect(objectIdx) ?: return null
    val width = getWidth(torsoRect.first)
    return DistancePrediction(width, torsoRect.second.toFloat())
}

/**
 * Approximate torso height, taken from the torso rectangle.
 */
fun Landmarks.getTorsoHeight(objectIdx: Int): DistancePrediction? {
    val torsoRect = getTorsoRect(objectIdx) ?: return null
    val height = getHeight(torsoRect.first)
    return DistancePrediction(height, torsoRect.second.toFloat())
}
