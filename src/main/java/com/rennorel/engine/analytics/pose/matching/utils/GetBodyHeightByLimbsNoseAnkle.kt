/*
 * Estimates a person's body height for pose normalization from two sources and returns the larger
 * usable one. Each confidently detected key-point line is measured against its calibrated length.
 * The 90th percentile of those ratios, scored by the share of lines used, then competes with the
 * nose-to-ankle estimate.
 */
package com.rennorel.engine.analytics.pose.matching.utils

import com.rennorel.engine.analytics.pose.DistancePrediction
import com.rennorel.engine.analytics.pose.matching.Constants
import com.rennorel.engine.analytics.pose.matching.calibration.PoseCalibrationNormalized
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getBodyHeightByNoseAnkle
import com.rennorel.engine.analytics.pose.semantic.resolveLines
import com.rennorel.engine.math.percentile

internal fun getBodyHeightByLimbsNoseAnkle(
    landmarks: Landmarks,
    objectIdx: Int,
    poseCalibration: PoseCalibrationNormalized,
): DistancePrediction? {
    val lines = Constants.keyPointLinesForNormalization.toList().toTypedArray()
    val result = resolveLines(landmarks, objectIdx, *lines)
    val limbLength = FloatArray(result.size)
    var found = 0
    for (entry in result) {
        val start = entry.value?.from ?: continue
        val end = entry.value?.to ?: continue
        // The negated comparisons also skip endpoints whose score is NaN, since NaN fails every
        // comparison.
        if (!(start.score >= 0.35f) || !(end.score >= 0.35f)) {
            continue
        }
        val lengthLandmarks = start.loc.distance(end.loc)
        val lengthCalibration = poseCalibration[entry.key].length
        // Ratio of observed to calibrated length; e.g. 0.4 / 0.2 gives 2.0.
        val dim = lengthLandmarks / lengthCalibration
        limbLength[found++] = dim
    }
    // Trims the unfilled tail so unused zero slots don't pull the percentile down.
    val featureVector = limbLength.copyOf(found)
    val limbLengthPercentile = percentile(featureVector, 90f) ?: .0f
    // E.g. 6 usable lines out of 8 gives 0.75.
    val score = found.toFloat() / lines.size
    var noseAnkle = getBodyHeightByNoseAnkle(landmarks, objectIdx)
    // Use whichever estimate is available; if both are, take the larger body height.
    return if (noseAnkle == null && found == 0) {
        null
    } else if (noseAnkle == null) {
        DistancePrediction(limbLengthPercentile, score)
    } else if (found == 0) {
        DistancePrediction(noseAnkle.distance, noseAnkle.score)
    } else if (limbLengthPercentile > noseAnkle.distance) {
        DistancePrediction(limbLengthPercentile, score)
    } else {
        DistancePrediction(noseAnkle.distance, noseAnkle.score)
    }
}
