/*
 * Scores detected limbs against expected limbs. getLimbsForMatching turns landmarks into one
 * vector per line, from start to end, keeping only the lines that resolveLines resolved.
 * matchLimbPredictions compares each expected vector with its detected counterpart by angle,
 * scaled by that line's calibrated angle. It returns weighted and unweighted scores per line in a
 * MatchingResult.
 */
package com.rennorel.engine.analytics.pose.matching.components

import com.rennorel.engine.analytics.pose.matching.Constants
import com.rennorel.engine.analytics.pose.matching.MatchingLineScore
import com.rennorel.engine.analytics.pose.matching.MatchingResult
import com.rennorel.engine.analytics.pose.matching.calibration.PoseCalibrationNormalized
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import com.rennorel.engine.analytics.pose.semantic.LandmarksKeyPointLineData
import com.rennorel.engine.analytics.pose.semantic.resolveLines
import com.rennorel.engine.math.Float3

fun matchLimbPredictions(
    actualLimbs: Map<KeyPointLines, Float3>,
    expectedLimbs: Map<KeyPointLines, Float3>,
    keyPointWeights: Map<BodyParts.KeyPoint, Float> = mapOf(),
    angleCalibration: PoseCalibrationNormalized = Constants.defaultBodyPartCalibrationLimbNoseAnkle
) = expectedLimbs
    .asSequence()
    .filter { it.key in actualLimbs.keys }
    .map {
        val expected = it.value
        // This cannot throw, because the filter kept only keys present in actualLimbs.
        val actual = actualLimbs[it.key] ?: throw IllegalArgumentException("key not found, something went wrong in filter stage.")
        val expectedMagnitude = expected.length()
        val actualMagnitude = actual.length()
        // A zero-length vector counts as a full match (1). Otherwise, with a calibrated angle of
        // 2, an angle of 0 gives 1, an angle of 0.5 gives 1 - 1/2 = 0.5, and an angle of 1 gives
        // 0.
        val angleDifference = if (expectedMagnitude == 0f || actualMagnitude == 0f) 1f else 1 - (2 * expected.angleTo(actual)) / (angleCalibration.get(it.key).angle)
        val rescaledScore = rescaleScore(
            angleDifference.coerceIn(-1f, 1f)
        )
        val weightActual = keyPointWeights[it.key.bodyPartKeyPointLine.to] ?: 0.9f
        // The weight comes from the line's end key point and defaults to 0.9. A weight below 1
        // raises the score before the clamp. The 1e-9 keeps a zero weight from dividing by zero.
        val weightedDiff = (rescaledScore / (weightActual + 1e-9f)).coerceIn(0f, 1f)
        MatchingLineScore(
            it.key,
            weightedDiff
        ) to
                MatchingLineScore(
                    it.key,
                    rescaledScore.coerceIn(0f, 1f)
                )
    }
    .let { results -> MatchingResult(results.map { it.first }, results.map { it.second }) }

fun getValidLines(landmarks: Landmarks, objectIdx: Int, vararg keyPointPairs: KeyPointLines): Map<KeyPointLines, LandmarksKeyPointLineData> {
    // With no detected objects, resolveLines is never called and objectIdx goes unused.
    return when(landmarks.numObjects == 0) {
        true -> emptyMap()
        false -> {
            val lines = resolveLines(landmarks, objectIdx, *keyPointPairs)
            val validLines = LinkedHashMap<KeyPointLines, LandmarksKeyPointLineData>()
            for ((key, value) in lines) {
                if (value != null) {
                    validLines[key] = value
                }
            }
            validLines
        }
    }
}

fun getLimbsForMatching(landmarks: Landmarks, objectIdx: Int, keyPointPairs: Array<KeyPointLines>): Map<KeyPointLines, Float3> {
    // Each vector is the end landmark's location minus the start landmark's location.
    return getValidLines(landmarks, objectIdx, *keyPointPairs).entries.associate { it.key to (it.value.to.loc - it.value.from.loc) }
}
