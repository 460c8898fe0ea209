package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.ScoredLocation
import com.rennorel.engine.analytics.pose.utils.calculateScore
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3
import kotlin.math.PI
import kotlin.math.atan2

fun Landmarks.getTorsoCenter(
  objectIdx: Int,
  filter: (Float3, Float) -> Boolean,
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

fun Landmarks.getBodyCenter(
  objectIdx: Int,
  hipWeight: Float = 0.6f,
  shoulderWeight: Float = 0.4f,
): ScoredLocation? {
  // Both centers are required; if either is missing there is no body center.
  val shoulderCenter = getShoulderCenter(objectIdx) ?: return null
  val hipCenter = getHipCenter(objectIdx) ?: return null

  // The weights are not normalized; the defaults sum to 1, so the result lies 60% of the way from
  // the shoulder center to the hip center.
  return ScoredLocation(
    shoulderCenter.loc * shoulderWeight + hipCenter.loc * hipWeight,
    calculateScore(shoulderCenter.score, hipCenter.score),
  )
}

fun Landmarks.getSpineAngleRadians(objectIdx: Int): Float {
  // Transformed position of a landmark, or null if it is missing or marked invalid.
  fun transformedPoint(landmark: LandmarkDefinition): Float3? {
    var definition = landmark
    if ((metadata.flags and 0x20L) == 32L) {
      val property = LandmarkObjectProperty.Handedness
      // The stored handedness float is truncated to an index into the enum entries.
      val handedness = Handedness.Companion.entries[
        property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset]).toInt()
      ]
      // With flag 0x20 set, the side is dropped from the lookup when the object's handedness is
      // unknown or matches this landmark's side.
      if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
        definition = definition.removeHandedness()
      }
    }
    val index = metadata.landmarkDefinitionToIndex[definition] ?: return null
    val base = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * index
    // An all-zero position counts as a missing landmark.
    if (storage[base] == 0f && storage[base + 1] == 0f && storage[base + 2] == 0f) return null
    if (hasScore) {
      require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
      // A score of −1 marks the landmark as invalid.
      if (storage[base + 3] == -1f) return null
    }
    return transform * make_float3(storage[base], storage[base + 1], storage[base + 2])
  }

  // Any missing landmark yields 0, the same value as an upright spine.
  val leftShoulder = transformedPoint(LandmarkDefinition.LeftShoulder) ?: return 0f
  val rightShoulder = transformedPoint(LandmarkDefinition.RightShoulder) ?: return 0f
  val leftHip = transformedPoint(LandmarkDefinition.LeftHip) ?: return 0f
  val rightHip = transformedPoint(LandmarkDefinition.RightHip) ?: return 0f

  val shoulderCenterY = (leftShoulder.y + rightShoulder.y) / 2f
  val hipCenterY = (leftHip.y + rightHip.y) / 2f

  val shoulderCenterX = (leftShoulder.x + rightShoulder.x) / 2f
  val hipCenterX = (leftHip.x + rightHip.x) / 2f

  // Upright gives 0: shoulders at (0,0) and hips at (0,1) give atan2(1, 0) = π/2, minus π/2 = 0.
  // Shoulders shifted to (1,0) give atan2(1, 1) − π/2 = −π/4.
  return atan2(
    (hipCenterY - shoulderCenterY),
    (shoulderCenterX - hipCenterX),
  ) - (PI.toFloat() / 2f)
}
