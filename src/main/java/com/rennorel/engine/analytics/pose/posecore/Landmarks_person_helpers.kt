/*
 * Derives body measurements, centres, angles, rectangles and rescaled copies for one detected
 * object from the flat float buffer of a Landmarks instance. Every reader finds a landmark the
 * same way. It resolves a sided definition against the object's handedness from the object header,
 * maps it through metadata.landmarkDefinitionToIndex, and reads x, y, z at channels 0 to 2 and the
 * score at channel 3, starting at landmarkOffset + landmarkObjectStride * objectIdx +
 * landmarkStride * index. The raw* functions use storage values untouched and gate on positive
 * scores. getLandmarkLocation and the code built on it apply transform and treat an all-zero or
 * SCORE_OF_INVALID_LANDMARK slot as missing. Results feed one another: getTorsoRect feeds
 * getTorsoHeight and so getExtendedBoundingBox, jointDistance feeds averageSymmetricBoneLength and
 * so personHeight, and transformedCenterOf feeds the centre getters and getBodyCenter.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.DistancePrediction
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemImage
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemPixel
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.utils.calculateScore
import com.rennorel.engine.analytics.pose.utils.nullableAverage
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.analytics.pose3d.CameraCoordinatesSmoothingState
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.analytics.pose.ScoredLocation
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_float4
import kotlin.math.PI
import kotlin.math.atan2
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.Rect

// Works out a torso height prediction for one object from the shoulder and hip
// landmarks, using their scores and positions.
// When objects carry their own handedness (flag 0x20), a landmark falls back to its
// side-less definition if the object's handedness is unknown or matches the landmark's.
fun Landmarks.rawTorsoHeight(objectIdx: Int): DistancePrediction? {
    // Each of the four score reads repeats the same handedness resolution and index lookup. A
    // definition absent from landmarkDefinitionToIndex yields 0 through the elvis. Only a mapped
    // definition reaches require(hasScore), which throws IllegalArgumentException for a channel
    // format without scores.
    val leftShoulderScore = run {
        var landmarkDefinition = LandmarkDefinition.LeftShoulder
        // The mask test demands that every bit of HasPerObjectHandedness is set. The object's
        // handedness is read from the object header, converted by fromFloat and used as an index
        // into Handedness.entries, so a value outside the entries throws.
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
            ]
            if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                landmarkDefinition = landmarkDefinition.removeHandedness()
            }
        }
        metadata.landmarkDefinitionToIndex[landmarkDefinition]?.let { landmarkIdx ->
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            // The score sits at channel 3, after x, y and z. Example: landmarkOffset 10,
            // landmarkObjectStride 132, landmarkStride 4, objectIdx 1 and landmarkIdx 5 give 10 +
            // 132 + 20 = 162 for x, so the score is storage[165].
            storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride + 3]
        }
    } ?: 0.0f
    val rightShoulderScore = run {
        var landmarkDefinition = LandmarkDefinition.RightShoulder
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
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
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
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
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            val handedness = Handedness.entries[
                property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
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

    // Only strictly positive scores take part, so a score of 0, an unmapped landmark and any
    // negative marker all drop out. Scores are combined before any position is read, so an object
    // with no usable shoulder or no usable hip returns null without touching position channels.
    // Example: a left shoulder at 0.8 and a right shoulder at 0 pass 0.8 and null to
    // nullableAverage.
    val shoulderScore = nullableAverage(
        leftShoulderScore.takeIf { it > 0 },
        rightShoulderScore.takeIf { it > 0 },
    ) ?: return null
    val hipScore = nullableAverage(
        leftHipScore.takeIf { it > 0 },
        rightHipScore.takeIf { it > 0 },
    ) ?: return null

    // A position is read only for a side whose score passed the > 0 test, so the positions
    // combined are the same sides whose scores were combined. Values are used as stored, with no
    // transform and no all-zero check, unlike getLandmarkLocation.
    val leftShoulderPosition = run {
        if (leftShoulderScore > 0) {
            var landmarkDefinition = LandmarkDefinition.LeftShoulder
            if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
                ]
                if (handedness == Handedness.UNKNOWN || handedness == landmarkDefinition.handedness()) {
                    landmarkDefinition = landmarkDefinition.removeHandedness()
                }
            }
            // require throws when the format has fewer than three channels, because x, y and z are
            // read at i, i + 1 and i + 2.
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
            if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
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
    // If neither shoulder gave a position, the method ends with null here, before the hips are
    // read.
    val shoulderPosition = nullableAverage(leftShoulderPosition, rightShoulderPosition) ?: return null

    val leftHipPosition = run {
        if (leftHipScore > 0) {
            var landmarkDefinition = LandmarkDefinition.LeftHip
            if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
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
            if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[
                    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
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

    // Neither centre went through transform, so the distance is in raw storage units. The score
    // passes the combined shoulder and hip scores to calculateScore.
    return DistancePrediction(
        hipPosition.distance(shoulderPosition),
        calculateScore(shoulderScore, hipScore),
    )
}

/**
 * Computes the torso centre from raw storage. A shoulder or hip contributes only when its score is
 * above zero. The two shoulders and the two hips are each combined through nullableAverage, and
 * the method returns null when either centre is missing. Lookup and gating match rawTorsoHeight,
 * but here they run through local helpers, and no transform or all-zero check is applied.
 */
fun Landmarks.rawTorsoCenter(objectIdx: Int): Float3? {
    // A sided definition falls back to its side-less form when the object's handedness is unknown or matches the side.
    fun resolveDefinition(definition: LandmarkDefinition): LandmarkDefinition {
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            // The handedness is read again from the object header on every call.
            // fromFloat(...).toInt() must land inside Handedness.entries, or the lookup throws.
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
            // Only a mapped landmark reaches this check, so a model without a score channel still
            // gets 0 for definitions it lacks instead of an exception.
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            storage[landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride + 3]
        } else 0f
    }

    // Position of the landmark, null if it has no positive score or is not present.
    fun positionOf(definition: LandmarkDefinition, score: Float): Float3? {
        // Gating on the caller's score skips the lookup for non-positive scores, including the 0
        // that scoreOf returns for an unmapped landmark.
        if (score <= 0f) return null
        val index = metadata.landmarkDefinitionToIndex[resolveDefinition(definition)]
        return if (index != null) {
            require(channelFormat.size >= 3)
            val offset = landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride
            make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
        } else null
    }

    // All four scores are read up front. With a mapped landmark and no score channel, the first
    // scoreOf call throws before any position is read.
    val leftShoulderScore = scoreOf(LandmarkDefinition.LeftShoulder)
    val rightShoulderScore = scoreOf(LandmarkDefinition.RightShoulder)
    val leftHipScore = scoreOf(LandmarkDefinition.LeftHip)
    val rightHipScore = scoreOf(LandmarkDefinition.RightHip)

    val shoulderCenter = nullableAverage(
        positionOf(LandmarkDefinition.LeftShoulder, leftShoulderScore),
        positionOf(LandmarkDefinition.RightShoulder, rightShoulderScore),
    ) ?: return null
    val hipCenter = nullableAverage(
        positionOf(LandmarkDefinition.LeftHip, leftHipScore),
        positionOf(LandmarkDefinition.RightHip, rightHipScore),
    ) ?: return null

    // Both centres are non-null at this point, so the result combines them through nullableAverage
    // and stays in raw storage units.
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
    // When rawTorsoHeight gives null, the identity is returned and smoothingState.updateHeight is
    // never called, so a frame without a torso leaves the smoothed state untouched.
    val torsoHeightMetersPrediction =
        rawTorsoHeight(objectIdx)
            ?: return Float3x3(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
    // The default smoothingState argument is a new object on each call. Smoothing carries across
    // frames only when the caller passes the same state every time.
    val torsoHeightMeters =
        smoothingState.updateHeight(torsoHeightMetersPrediction.distance)
    // The factor divides the wanted height by the smoothed raw height and by
    // transform.uniformScaleOnly(). Example: height 1.0, smoothed torso 0.25 and uniform scale 2
    // give 1.0 / 0.25 / 2 = 2. If updateHeight returned 0, float division would give an infinite
    // factor.
    val uniformScaleFactor =
        height / torsoHeightMeters / transform.uniformScaleOnly()
    // The same factor goes on all three diagonal entries, so the result scales every axis equally.
    return Float3x3.diag(uniformScaleFactor, uniformScaleFactor, uniformScaleFactor)
}

// Drops the landmark's handedness when the object's handedness is unknown or matches it
private fun Landmarks.resolveHandedness(objectIdx: Int, landmarkDef: LandmarkDefinition): LandmarkDefinition {
    if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        val property = LandmarkObjectProperty.Handedness
        // getLandmarkLocation and getScore rely on this helper. The other functions here repeat
        // the same rule inline, so changing the rule means changing each copy.
        val handedness = Handedness.Companion.entries[property.fromFloat(
            storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]
        ).toInt()]
        if (handedness == Handedness.UNKNOWN || handedness == landmarkDef.handedness()) {
            return landmarkDef.removeHandedness()
        }
    }
    return landmarkDef
}

/**
 * Returns the transformed position of a landmark, or null when its resolved definition is unmapped
 * or its slot counts as missing. The score channel is checked only when hasScore is true, so
 * without scores the all-zero test alone decides presence. The result is transform * position,
 * unlike the raw* readers.
 */
private fun Landmarks.getLandmarkLocation(objectIdx: Int, landmarkDef: LandmarkDefinition): Float3? {
    val index = metadata.landmarkDefinitionToIndex[resolveHandedness(objectIdx, landmarkDef)] ?: return null
    val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
    // A landmark at the origin or scored -1 counts as missing
    if (storage[offset] == 0F && storage[offset + 1] == 0F && storage[offset + 2] == 0F) return null
    if (hasScore && storage[offset + 3] == SCORE_OF_INVALID_LANDMARK) return null
    return transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
}

/**
 * Returns channel 3 for the resolved definition, or 0 when the definition is unmapped. Position
 * and the invalid marker are not checked, so an invalid slot returns SCORE_OF_INVALID_LANDMARK
 * itself. A mapped landmark in a format without scores makes require throw.
 */
private fun Landmarks.getScore(objectIdx: Int, landmarkDef: LandmarkDefinition): Float {
    val index = metadata.landmarkDefinitionToIndex[resolveHandedness(objectIdx, landmarkDef)] ?: return 0F
    require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
    return storage[landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride + 3]
}

/**
 * Estimates standing height as the sum of four segments in transformed units. Ankle to knee, knee
 * to hip and hip to shoulder are each averaged over the left bone and its mirrored right bone. The
 * fourth segment runs from the shoulder centre to the nose. The result is null unless all three
 * bone lengths and the nose segment are available.
 */
fun Landmarks.personHeight(objectIdx: Int): DistancePrediction? {
    // Get average bone lengths
    val predictedLeftLeg = averageSymmetricBoneLength(objectIdx, LandmarkDefinition.LeftAnkle to LandmarkDefinition.LeftKnee)
    val predictedLeftUpperLeg = averageSymmetricBoneLength(objectIdx, LandmarkDefinition.LeftKnee to LandmarkDefinition.LeftHip)
    val predictedSpine = averageSymmetricBoneLength(objectIdx, LandmarkDefinition.LeftHip to LandmarkDefinition.LeftShoulder)

    // Calculate shoulder center
    val leftShoulderLandmark = getLandmarkLocation(objectIdx, LandmarkDefinition.LeftShoulder)
    val rightShoulderLandmark = getLandmarkLocation(objectIdx, LandmarkDefinition.RightShoulder)
    // Despite its name, shoulderDistance holds a position: the two transformed shoulders combined
    // through nullableAverage. It is null when nullableAverage gives null.
    val shoulderDistance = nullableAverage(leftShoulderLandmark, rightShoulderLandmark)

    // Calculate distance from shoulder center to nose
    val noseLandmark = getLandmarkLocation(objectIdx, LandmarkDefinition.Nose)
    // The nose segment needs both a found nose and a shoulder centre. If either is missing it is
    // null, which makes the whole result null.
    val shoulderToNoseDistance = if (noseLandmark != null && shoulderDistance != null) shoulderDistance.distance(noseLandmark) else null

    // Get nose score
    val noseScore = getScore(objectIdx, LandmarkDefinition.Nose)

    // noseScore is read even when the nose location is missing. getScore returns 0 for an unmapped
    // nose and the raw channel otherwise. Example: leg 0.45, upper leg 0.5, spine 0.6 and nose
    // segment 0.25 sum to a height of 1.8. The four scores go to calculateScore.
    return if (predictedLeftLeg != null && predictedLeftUpperLeg != null && predictedSpine != null && shoulderToNoseDistance != null)
        DistancePrediction(predictedLeftLeg.distance + predictedLeftUpperLeg.distance + predictedSpine.distance + shoulderToNoseDistance,
            calculateScore(predictedLeftLeg.score, predictedLeftUpperLeg.score, predictedSpine.score, noseScore))
    else null
}

/**
 * Averages the transformed positions of the listed landmarks that exist and pass filter. The
 * position sum is divided by the number accepted, but the score sum is divided by
 * landmarkDef.size, so missing or rejected entries lower the score. Example: four torso landmarks
 * with three accepted at scores 0.9, 0.6 and 0.9 give the mean of three positions and a score of
 * 2.4 / 4 = 0.6. filter sees the transformed location and the score, which is 1 without a score
 * channel.
 */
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
                // averageLandmark is a var captured by the forEach lambda, so Kotlin cannot
                // smart-cast it. It is created on first use and then updated through ?.let. x, y
                // and z accumulate the position sums, and w accumulates the score sum.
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

    // count is non-zero exactly when averageLandmark was created. An empty list or a fully
    // rejected one therefore returns null, and the division by count never sees 0.
    return if (count != 0) averageLandmark?.let { al -> ScoredLocation(make_float3(al.x, al.y, al.z) / count.toFloat(), al.w / landmarkDef.size) } else null
}

/**
 * Centre of both shoulders and both hips. As in transformedCenterOf, the score sum is divided by
 * four even when fewer landmarks are found.
 */
fun Landmarks.getTorsoCenter(
  objectIdx: Int,
  filter: (Float3, Float) -> Boolean = { _, _ -> true },
): ScoredLocation? {
  return transformedCenterOf(
    objectIdx,
    arrayOf(
      LandmarkDefinition.LeftShoulder,
      LandmarkDefinition.RightShoulder,
      LandmarkDefinition.LeftHip,
      LandmarkDefinition.RightHip,
    ),
    filter,
  )
}

/**
 * Centre of the nose, eyes and ears. The score sum is divided by five, so with two of them missing
 * the score is the sum of the other three over 5.
 */
fun Landmarks.getHeadCenter(
  objectIdx: Int,
  filter: (Float3, Float) -> Boolean = { _, _ -> true },
): ScoredLocation? {
  return transformedCenterOf(
    objectIdx,
    arrayOf(
      LandmarkDefinition.Nose,
      LandmarkDefinition.LeftEye,
      LandmarkDefinition.RightEye,
      LandmarkDefinition.LeftEar,
      LandmarkDefinition.RightEar,
    ),
    filter,
  )
}

/**
 * If only one shoulder is found, its position is returned unchanged and its score is halved,
 * because the sum is divided by the two listed definitions.
 */
fun Landmarks.getShoulderCenter(
  objectIdx: Int,
  filter: (Float3, Float) -> Boolean = { _, _ -> true },
): ScoredLocation? {
  return transformedCenterOf(
    objectIdx,
    arrayOf(
      LandmarkDefinition.LeftShoulder,
      LandmarkDefinition.RightShoulder,
    ),
    filter,
  )
}

/**
 * Same rule as the shoulder centre: one found hip keeps its position and contributes half its
 * score.
 */
fun Landmarks.getHipCenter(
  objectIdx: Int,
  filter: (Float3, Float) -> Boolean = { _, _ -> true },
): ScoredLocation? {
  return transformedCenterOf(
    objectIdx,
    arrayOf(
      LandmarkDefinition.LeftHip,
      LandmarkDefinition.RightHip,
    ),
    filter,
  )
}

/**
 * Blends the two centres as shoulderWeight * shoulder + hipWeight * hip, and returns null unless
 * both centres exist. The weights are used as given, not normalised. With the defaults 0.4 and
 * 0.6, shoulder y 100 and hip y 200 give 40 + 120 = 160, while weights that do not sum to 1 scale
 * the result. No filter is passed, so every found landmark counts. The score passes the two centre
 * scores to calculateScore.
 */
fun Landmarks.getBodyCenter(
  objectIdx: Int,
  hipWeight: Float = 0.6f,
  shoulderWeight: Float = 0.4f,
): ScoredLocation? {
  val shoulderCenter = getShoulderCenter(objectIdx) ?: return null
  val hipCenter = getHipCenter(objectIdx) ?: return null

  return ScoredLocation(
    shoulderCenter.loc * shoulderWeight + hipCenter.loc * hipWeight,
    calculateScore(shoulderCenter.score, hipCenter.score),
  )
}

/**
 * Returns the tilt of the hip-to-shoulder line in the transformed x-y plane. atan2 gets (hipY -
 * shoulderY, shoulderX - hipX) and π/2 is subtracted. Shoulders directly above the hips with
 * smaller y give atan2(d, 0) - π/2 = 0 for positive d. Example: shoulder centre (300, 100) and hip
 * centre (100, 300) give atan2(200, 200) - π/2 = -π/4. If any of the four landmarks is missing,
 * the result is 0, the same value as an upright torso.
 */
fun Landmarks.getSpineAngleRadians(objectIdx: Int): Float {
  // Transformed position of a landmark, or null if it is missing or marked invalid.
  fun transformedPoint(landmark: LandmarkDefinition): Float3? {
    var definition = landmark
    if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
      val property = LandmarkObjectProperty.Handedness
      val handedness = Handedness.Companion.entries[
        property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
      ]
      if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
        definition = definition.removeHandedness()
      }
    }
    val index = metadata.landmarkDefinitionToIndex[definition] ?: return null
    val base = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
    // An all-zero position counts as a missing landmark.
    if (storage[base] == 0f && storage[base + 1] == 0f && storage[base + 2] == 0f) return null
    // The invalid marker is checked only with a score channel. Without one, presence rests on the
    // all-zero test above.
    if (hasScore) {
      require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
      if (storage[base + 3] == SCORE_OF_INVALID_LANDMARK) return null
    }
    return transform * make_float3(storage[base], storage[base + 1], storage[base + 2])
  }

  val leftShoulder = transformedPoint(LandmarkDefinition.LeftShoulder) ?: return 0f
  val rightShoulder = transformedPoint(LandmarkDefinition.RightShoulder) ?: return 0f
  val leftHip = transformedPoint(LandmarkDefinition.LeftHip) ?: return 0f
  val rightHip = transformedPoint(LandmarkDefinition.RightHip) ?: return 0f

  // All four points are required above, so the centres are plain two-point midpoints rather than
  // nullableAverage results.
  val shoulderCenterY = (leftShoulder.y + rightShoulder.y) / 2f
  val hipCenterY = (leftHip.y + rightHip.y) / 2f

  val shoulderCenterX = (leftShoulder.x + rightShoulder.x) / 2f
  val hipCenterX = (leftHip.x + rightHip.x) / 2f

  return atan2(
    (hipCenterY - shoulderCenterY),
    (shoulderCenterX - hipCenterX),
  ) - (PI.toFloat() / 2f)
}

/**
 * Collection of helpers for dealing with the "Landmarks" class.
 */

/**
 * Bounding box of the person, extended by ankle positions estimated from the knees or hips
 * when an ankle is missing.
 */
fun getExtendedBoundingBox(landmarksInImageOrPixelCoordinates: Landmarks, objectIdx: Int): Float4? {
    // Only pixel or image coordinates are accepted. A violation throws IllegalArgumentException
    // before anything is read.
    require(
        ((landmarksInImageOrPixelCoordinates.metadata.flags and CoordinateSystemPixel) == CoordinateSystemPixel) ||
                ((landmarksInImageOrPixelCoordinates.metadata.flags and CoordinateSystemImage) == CoordinateSystemImage)
    ) { "Requires pixel or image coordinates (128 or 2), but got ${landmarksInImageOrPixelCoordinates.metadata.flags}" }
    // torsoHeight is the y extent of the transformed torso rectangle and sets the offset size for
    // the ankle guesses. Without it, or without the box from getBoundingBox, the method returns
    // null.
    val torsoHeight =
        landmarksInImageOrPixelCoordinates.getTorsoHeight(objectIdx) ?: return null
    val boundingBox =
        getBoundingBox(landmarksInImageOrPixelCoordinates, objectIdx) ?: return null
    // Each landmark read below resolves handedness inline. It treats an all-zero position or a
    // SCORE_OF_INVALID_LANDMARK score as missing, takes the score as 1 without a score channel,
    // and applies transform to a landmark that exists.
    var defn: LandmarkDefinition = LandmarkDefinition.LeftAnkle
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        val handedness: Handedness =
            Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
            ]).toInt()]
        if (handedness == Handedness.UNKNOWN || handedness == (handedness(defn))) {
            defn = removeHandedness(defn)
        }
    }
    var leftAnkle: Float3? = null
    val lm0Index =
        landmarksInImageOrPixelCoordinates.metadata.landmarkDefinitionToIndex[defn]
    if (lm0Index != null) {
        val base = landmarksInImageOrPixelCoordinates.landmarkOffset +
                landmarksInImageOrPixelCoordinates.landmarkObjectStride * objectIdx +
                landmarksInImageOrPixelCoordinates.landmarkStride * lm0Index
        val p = make_float3(
            landmarksInImageOrPixelCoordinates.storage[base],
            landmarksInImageOrPixelCoordinates.storage[base + 1],
            landmarksInImageOrPixelCoordinates.storage[base + 2]
        )
        val score =
            if (landmarksInImageOrPixelCoordinates.hasScore) landmarksInImageOrPixelCoordinates.storage[base + 3] else 1.0f
        // A landmark is present unless its position is all zero or its score is -1
        val exists = !(p.x == 0f && p.y == 0f && p.z == 0f) && score != SCORE_OF_INVALID_LANDMARK
        if (exists) {
            leftAnkle = landmarksInImageOrPixelCoordinates.transform * p
        }
    }
    var defn2 = LandmarkDefinition.RightAnkle
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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
        val exists2 = !(p2.x == 0f && p2.y == 0f && p2.z == 0f) && score2 != SCORE_OF_INVALID_LANDMARK
        if (exists2) {
            rightAnkle = landmarksInImageOrPixelCoordinates.transform * p2
        }
    }
    // With both ankles found, the box is returned unchanged, and the hips and knees are never
    // read.
    if (leftAnkle != null && rightAnkle != null) {
        return boundingBox
    }
    var defn3 = LandmarkDefinition.LeftHip
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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
        val exists3 = !(p3.x == 0f && p3.y == 0f && p3.z == 0f) && score3 != SCORE_OF_INVALID_LANDMARK
        if (exists3) {
            leftHip = landmarksInImageOrPixelCoordinates.transform * p3
        }
    }
    var defn4 = LandmarkDefinition.RightHip
    if ((landmarksInImageOrPixelCoordinates.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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
        if (!(p4.x == 0f && p4.y == 0f && p4.z == 0f) && score4 != SCORE_OF_INVALID_LANDMARK) {
            rightHip = landmarksInImageOrPixelCoordinates.transform * p4
        }
    }
    // Each missing ankle adds two guesses, so predictions holds two or four points.
    val predictions = mutableListOf<Float3>()
    if (leftAnkle == null) {
        // A missing left ankle needs a hip: the left hip first, else the right one. With neither
        // hip, the whole method returns null.
        val leftSideHip = leftHip ?: (rightHip ?: return null)
        var defn5 = LandmarkDefinition.LeftKnee
        if ((landmarksInImageOrPixelCoordinates.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val handedness5: Handedness =
                Handedness.entries[LandmarkObjectProperty.Handedness.fromFloat(landmarksInImageOrPixelCoordinates.storage[
                    landmarksInImageOrPixelCoordinates.objectHeaderOffset + (landmarksInImageOrPixelCoordinates.objectHeaderStride * objectIdx) + LandmarkObjectProperty.Handedness.offset
                ]).toInt()]
            if (handedness5 == Handedness.UNKNOWN || handedness5 == (handedness(defn5))) {
                defn5 = removeHandedness(defn5)
            }
        }
        // The knee is optional. A missing or invalid knee stays null, which makes the estimate
        // start from the hip with twice the offset.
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
            if (!(p5.x == 0f && p5.y == 0f && p5.z == 0f) && score5 != SCORE_OF_INVALID_LANDMARK) {
                leftKnee = landmarksInImageOrPixelCoordinates.transform * p5
            }
        }
        predictions.addAll(
            estimateExtremeAnklePositionsGivenHipOrKneePosition(
                leftKnee,
                torsoHeight.distance,
                leftSideHip
            )
        )
    }
    // The right side mirrors the left, preferring the right hip and falling back to the left hip.
    if (rightAnkle == null) {
        val rightSideHip = rightHip ?: (leftHip ?: return null)
        var defn6 = LandmarkDefinition.RightKnee
        if ((landmarksInImageOrPixelCoordinates.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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
            if (!(p6.x == 0f && p6.y == 0f && p6.z == 0f) && score6 != SCORE_OF_INVALID_LANDMARK) {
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
    // Guess points are projected by dividing x and y by z, so z must be non-zero. With z equal to
    // 1, the points are used as they are.
    val prevMinX = boundingBox.x
    val minX = predictions.minOf { it.x / it.z }
    val prevMinY = boundingBox.y
    val minY = predictions.minOf { it.y / it.z }
    val prevMaxX = boundingBox.x + getWidth(boundingBox)
    val maxX = predictions.maxOf { it.x / it.z }
    val prevMaxY = boundingBox.y + getHeight(boundingBox)
    val maxY = predictions.maxOf { it.y / it.z }
    // The result is the union of the original box and the projected guesses, with each edge taking
    // the further value. Example: a box at (10, 20) with width 100 and height 200, and guesses
    // spanning x 0 to 90 and y 150 to 260, give corners (0, 20) and (110, 260).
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
 * Returns two points shifted from the knee, or from the hip when the knee is null. Each point is
 * moved by the same amount on both x and y, once in the positive direction and once in the
 * negative; z is kept. The offset is one torso height from a knee and two from a hip. Example:
 * knee (100, 200, 1) with torsoHeight 50 gives (150, 250, 1) and (50, 150, 1). A hip at that point
 * without a knee would use an offset of 100.
 */
private fun estimateExtremeAnklePositionsGivenHipOrKneePosition(
    knee: Float3?,
    torsoHeight: Float,
    hip: Float3
): List<Float3> {
    val guessOnAntiClockwise = (if (knee != null) 1f else 2f) * torsoHeight
    val point = knee ?: hip
    val guess1 =
        make_float3(point.x + guessOnAntiClockwise, point.y + guessOnAntiClockwise, point.z)
    val guess2 =
        make_float3(point.x - guessOnAntiClockwise, point.y - guessOnAntiClockwise, point.z)
    return listOf(guess1, guess2)
}

/**
 * The x-y rectangle spanned by both shoulders and both hips, with their score through calculateScore;
 * null when one of the four is missing.
 */
fun Landmarks.getTorsoRect(objectIdx: Int): Pair<Rect, Number>? {
    val torso = listOf(LandmarkDefinition.LeftShoulder, LandmarkDefinition.RightShoulder, LandmarkDefinition.LeftHip, LandmarkDefinition.RightHip)
    // map is inline, so return null inside its lambda leaves getTorsoRect itself as soon as any of
    // the four landmarks is missing.
    val locations = torso.map { getLandmarkLocation(objectIdx, it) ?: return null }
    val rect = make_rect(
        make_float2(locations.minOf { it.x }, locations.minOf { it.y }),
        make_float2(locations.maxOf { it.x }, locations.maxOf { it.y })
    )
    // Scores come from getScore, so a format without a score channel throws here. The spread
    // operator passes the four scores to calculateScore as separate arguments.
    return rect to calculateScore(*FloatArray(torso.size) { getScore(objectIdx, torso[it]) })
}

/**
 * Distance from the nose to the middle of the ankles (or the one ankle found), scored through
 * calculateScore; null when the nose or both ankles are missing.
 */
fun getBodyHeightByNoseAnkle(landmarks: Landmarks, objectIdx: Int): DistancePrediction? {
    val nose = landmarks.getLandmarkLocation(objectIdx, LandmarkDefinition.Nose) ?: return null
    val leftAnkle = landmarks.getLandmarkLocation(objectIdx, LandmarkDefinition.LeftAnkle)
    val rightAnkle = landmarks.getLandmarkLocation(objectIdx, LandmarkDefinition.RightAnkle)
    val ankle = nullableAverage(leftAnkle, rightAnkle) ?: return null
    // An ankle's score is read only when that ankle's location exists, so a missing ankle
    // contributes no score to the combination.
    val ankleScore = nullableAverage(
        leftAnkle?.let { landmarks.getScore(objectIdx, LandmarkDefinition.LeftAnkle) },
        rightAnkle?.let { landmarks.getScore(objectIdx, LandmarkDefinition.RightAnkle) },
    ) ?: return null
    return DistancePrediction(
        nose.distance(ankle),
        calculateScore(landmarks.getScore(objectIdx, LandmarkDefinition.Nose), ankleScore)
    )
}

/**
 * Approximate torso width, taken from the torso rectangle.
 */
fun Landmarks.getTorsoWidth(objectIdx: Int): DistancePrediction? {
    val torsoRect = getTorsoRect(objectIdx) ?: return null
    val width = getWidth(torsoRect.first)
    // The rectangle's score is a Number, converted with toFloat for DistancePrediction.
    return DistancePrediction(width, torsoRect.second.toFloat())
}

/**
 * Approximate torso height, taken from the torso rectangle.
 */
fun Landmarks.getTorsoHeight(objectIdx: Int): DistancePrediction? {
    // This height is the y extent of the four transformed torso points. getExtendedBoundingBox
    // uses it to size its ankle guesses.
    val torsoRect = getTorsoRect(objectIdx) ?: return null
    val height = getHeight(torsoRect.first)
    return DistancePrediction(height, torsoRect.second.toFloat())
}

/**
 * The result is whatever allAreReliable returns for the four shoulder and hip definitions, given
 * the arguments 0F, null and null.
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

/**
 * Same call as isTorsoVisible, applied to both knees and both ankles.
 */
fun Landmarks.isLegVisible(objectIdx: Int) = allAreReliable(
    objectIdx,
    0F,
    null,
    null,
    LandmarkDefinition.LeftKnee,
    LandmarkDefinition.RightKnee,
    LandmarkDefinition.LeftAnkle,
    LandmarkDefinition.RightAnkle)

/**
 * Measures a bone on the left and on its mirror from mirrorHandedness. It returns null when
 * neither side is found, and the found side's distance and score when only one is. With both
 * found, it returns the mean distance and passes both scores to calculateScore. Example: left 0.4
 * and right 0.5 give 0.45. Callers pass only the left-side pair.
 */
private fun Landmarks.averageSymmetricBoneLength(
    objectIdx: Int,
    leftLandmarkDefinitions: Pair<LandmarkDefinition, LandmarkDefinition>,
): DistancePrediction? {
    val (first, second) = leftLandmarkDefinitions

    val leftDistance = jointDistance(objectIdx, first, second)
    val rightDistance = jointDistance(
        objectIdx, first.mirrorHandedness(), second.mirrorHandedness())

    return when {
        leftDistance == null && rightDistance == null -> null
        // rightDistance!! cannot fail here, because the first branch already handled the case
        // where both are null.
        leftDistance == null -> DistancePrediction(
            rightDistance!!.distance, rightDistance.score)
        rightDistance == null -> DistancePrediction(
            leftDistance.distance, leftDistance.score)
        else -> DistancePrediction(
            (leftDistance.distance + rightDistance.distance) / 2,
            calculateScore(leftDistance.score, rightDistance.score))
    }
}

/**
 * Returns the transformed distance between two landmarks of one object. Each endpoint is resolved
 * against the object's handedness, looked up, and treated as missing when all-zero or marked
 * SCORE_OF_INVALID_LANDMARK. A missing endpoint returns null before any score is read.
 */
private fun Landmarks.jointDistance(
    objectIdx: Int,
    from: LandmarkDefinition,
    to: LandmarkDefinition,
): DistancePrediction? {
    // with per-landmark handedness (flag 0x20) the definition is matched against the object's handedness
    val positionFromIndex = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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
            storage[offset] == 0F && storage[offset + 1] == 0F && storage[offset + 2] == 0F -> false
            hasScore -> {
                require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
                storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            }
            else -> true
        }
        if (isPresent) transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2]) else null
    } ?: return null

    val positionToIndex = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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
                storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
            }
            else -> true
        }
        if (isPresent) transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2]) else null
    } ?: return null

    // The scores repeat the same resolution and therefore find the same indices as the positions
    // above. As a result, a format without a score channel makes require throw here.
    val scoreFrom = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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
        storage[landmarkOffset + landmarkObjectStride * objectIdx + index * landmarkStride + 3]
    } ?: 0F
    val scoreTo = metadata.landmarkDefinitionToIndex[
        if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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

    // A score of exactly 0 on either end gives the pair 0. Any other values are averaged, for
    // example 0.8 and 0.6 give 0.7.
    val score = when {
        scoreFrom == 0F || scoreTo == 0F -> 0F
        else -> (scoreFrom + scoreTo) / 2
    }

    return DistancePrediction(positionFrom.distance(positionTo), score)
}

/**
 * Returns the landmarks from copyLandmarksOfObject with a transform that, after the existing one,
 * subtracts origin and divides by bodyHeight. Points are mapped as transform * point, so the new
 * matrix acts after the old transform, and within it the translation acts before the scale.
 * Example: with bodyHeight 2 and origin x 100, a point at x 300 becomes (300 - 100) / 2 = 100.
 * bodyHeight must be non-zero.
 */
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
        // With normalize3D false, z is not centred on origin.z but shifted by bodyHeight - 1
        // before scaling. For example, bodyHeight 2 maps z 0 to (0 + 1) / 2 = 0.5.
        normalize3D -> Float4x4.identity.translate(-origin.x, -origin.y, -origin.z)
        else -> Float4x4.identity.translate(-origin.x,
            -origin.y,
            bodyHeight - 1F)
    }

    return (this.copyLandmarksOfObject(objectIdx)).apply {
        transform = screenToScaledCoordsMatrix * transform
    }
}

/**
 * Builds a LandmarkWithScore for a raw index without any presence test, so an all-zero slot comes
 * back as transform applied to the origin. The score is null without a score channel. The stored
 * definition is whatever the caller passes.
 */
private fun Landmarks.landmarkWithScore(objectIdx: Int, landmarkIdx: Int, ld: LandmarkDefinition): LandmarkWithScore {
    val score = when {
        hasScore -> {
            require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
            storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * landmarkIdx + 3]
        }
        else -> null
    }
    val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkIdx * landmarkStride
    val position = transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
    return LandmarkWithScore(ld, position, score)
}

/**
 * The definition is looked up from the index, and an index absent from indexToLandmarkDefinition
 * gives null.
 */
fun Landmarks.getLandmarkWithScore(objectIdx: Int, landmarkIdx: Int): LandmarkWithScore? {
    val ld = metadata.indexToLandmarkDefinition[landmarkIdx] ?: return null
    return landmarkWithScore(objectIdx, landmarkIdx, ld)
}

/**
 * ld is resolved against the object's handedness only to find the stored index. The returned entry
 * keeps the caller's ld, so a sided request answered by a side-less landmark still carries its
 * side.
 */
fun Landmarks.getLandmarkWithScore(objectIdx: Int, ld: LandmarkDefinition): LandmarkWithScore? {
    val localLandmarkDefinitionVariant = if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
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

/**
 * Produces one entry per pair in indexToLandmarkDefinition, in that map's iteration order, and
 * missing landmarks are not filtered out.
 */
fun Landmarks.getLandmarksWithScore(objectIdx: Int): List<LandmarkWithScore> {
    return metadata.indexToLandmarkDefinition.map { (k, v) -> landmarkWithScore(objectIdx, k, v) }
}
