/*
 * Scores how far a pose detection is from a track's newest raw detection by comparing keypoints.
 * Both landmark sets are converted to image coordinates with a transform built from the
 * detection's landmarks and camera. Each landmark index valid in both sets adds its squared 3D
 * distance, and the root of that sum is scaled by a time factor for the gap since the newest raw
 * detection. Limb lines above the knees are also taken from normalised copies of object 0 to form
 * per-limb orientation terms.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.matching.Constants
import com.rennorel.engine.analytics.pose.matching.components.getValidLines
import com.rennorel.engine.analytics.pose.matching.utils.normaliseLandmarksOfObject
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getNamedTransform
import com.rennorel.engine.analytics.pose.utils.getLimbLength2D
import com.rennorel.engine.analytics.tracking.IMotionResult
import com.rennorel.engine.math.make_float3
import kotlin.math.pow
import kotlin.math.sqrt

class MotionResultPose2dKeyPointSimilarity(
    override val timestamp: Double,
    override val prediction: TrackedPoseLocation2d
) : IMotionResult<TrackablePosePrediction2d, TrackedPoseLocation2d> {
    override fun getMotionDistance(
        detection: TrackablePosePrediction2d,
        rawDetections: List<TrackablePosePrediction2d>
    ): Float {
        // 如果身体部位关键点有1个为空，则返回最大值
        if (detection.landmarksObjectIdx == null || rawDetections.last().landmarksObjectIdx == null) return Float.MAX_VALUE
        // Missing landmarks on either side give the largest Float distance, so such a pair scores
        // as far apart as possible.
        if (detection.landmarks == null || rawDetections.last().landmarks == null) return Float.MAX_VALUE

        // Copied into an array because getValidLines takes the key-point pairs as a vararg, spread
        // with *lines below.
        val lines = Constants.keyPointLinesAboveKnees.toList().toTypedArray()
        val bodyPartConfig = Constants.defaultBodyPartCalibrationLimbNoseAnkle

        // 检测关键点
        val pred1Lm =
            detection.landmarks!!.toMutableLandmarksTransformed(
                getNamedTransform(
                    detection.landmarks!!,
                    detection.camera,
                    NamedCoordinateSystem.IMAGE
                ), true, NamedCoordinateSystem.IMAGE
            )
        // 预测关键点
        val pred2Lm =
            rawDetections.last().landmarks!!.toMutableLandmarksTransformed(
                getNamedTransform(
                    detection.landmarks!!,
                    detection.camera,
                    NamedCoordinateSystem.IMAGE
                ), true, NamedCoordinateSystem.IMAGE
            )
        // Only object 0 is normalised.
        val pred1Norm = normaliseLandmarksOfObject(
            pred1Lm,
            objectIdx = 0,
            poseCalibration = bodyPartConfig
        )
        // Keyed by limb; the same keys index bodyPartConfig below.
        val pred1Lines =
            getValidLines(pred1Norm, objectIdx = 0, keyPointPairs = *lines)

        val pred2Norm = normaliseLandmarksOfObject(
            pred2Lm,
            objectIdx = 0,
            poseCalibration = bodyPartConfig
        )
        val pred2Lines =
            getValidLines(pred2Norm, objectIdx = 0, keyPointPairs = *lines)
        // 获取已标定肢体长度
        val calibratedLimbLengths =
            pred1Lines.entries.associate { it.key to getLimbLength2D(it.value.from.loc,it.value.to.loc,bodyPartConfig[it.key].length) }
        // Each limb vector comes from getLimbLength2D on the line's endpoints and the configured
        // length; the first map is from the detection, this one from the newest raw detection.
        val currentLimbLengths =
            pred2Lines.entries.associate { it.key to getLimbLength2D(it.value.from.loc,it.value.to.loc,bodyPartConfig[it.key].length) }
        // Only limbs found in both maps are compared. A zero-length vector on either side maps to
        // 1, otherwise twice the angle between the vectors over the configured limb angle, clamped
        // to [-1, 1]; angle 0.3 with configured angle 1.2 gives 0.5.
        val limbOrientationSimilarity = currentLimbLengths
            .asSequence()
            .filter { calibratedLimbLengths.keys.contains(it.key) }
            .map {
                val currLen = it.value
                val calibrLen = requireNotNull(calibratedLimbLengths[it.key]) {"key not found, something went wrong in filter stage."}
                return@map if (currLen.length() == 0f || calibrLen.length() == 0f) {
                    1f
                } else {
                    2 * currLen.angleTo(calibrLen) / bodyPartConfig[it.key].angle
                }.coerceIn(-1f,1f)
            }

        // 两组关键点中均有效的关键点之间距离的平方
        val forKwargsDifference = mutableListOf<Float>()
        // pred2Lm is read at the same index, so it must hold at least pred1Lm.numLandmarks
        // landmarks in the same layout.
        val allLandmarks = pred1Lm.numLandmarks
        for (landmarkIdx in 0 until allLandmarks) {
            // 坐标全为0或分数为-1的关键点视为无效
            val offset1 = pred1Lm.landmarkOffset + pred1Lm.landmarkStride * landmarkIdx
            // The landmark starts at landmarkOffset plus landmarkStride times its index; the score
            // is the fourth channel and is checked only when hasScore is set.
            val valid1 = !(pred1Lm.storage[offset1] == 0f && pred1Lm.storage[offset1 + 1] == 0f &&
                    pred1Lm.storage[offset1 + 2] == 0f) &&
                    (!pred1Lm.hasScore || pred1Lm.storage[offset1 + 3] != SCORE_OF_INVALID_LANDMARK)
            if (!valid1) continue

            val offset2 = pred2Lm.landmarkOffset + pred2Lm.landmarkStride * landmarkIdx
            val valid2 = !(pred2Lm.storage[offset2] == 0f && pred2Lm.storage[offset2 + 1] == 0f &&
                    pred2Lm.storage[offset2 + 2] == 0f) &&
                    (!pred2Lm.hasScore || pred2Lm.storage[offset2 + 3] != SCORE_OF_INVALID_LANDMARK)
            if (!valid2) continue

            // Throws IllegalArgumentException when fewer than three channels are declared.
            require(pred1Lm.channelFormat.size >= 3)
            val coord1 = make_float3(
                pred1Lm.storage[offset1],
                pred1Lm.storage[offset1 + 1],
                pred1Lm.storage[offset1 + 2]
            )
            require(pred2Lm.channelFormat.size >= 3)
            val coord2 = make_float3(
                pred2Lm.storage[offset2],
                pred2Lm.storage[offset2 + 1],
                pred2Lm.storage[offset2 + 2]
            )
            forKwargsDifference += coord2.distance(coord1).pow(2)
        }
        // The Euclidean norm over all shared landmarks: distances 3 and 4 give sqrt(9 + 16) = 5.
        // With no landmark valid in both sets the sum is empty and the result is 0.
        val eucliDist = sqrt(forKwargsDifference.sum())

        // getWeightedTimeFactor is not overridden here, so the interface's version scales this
        // gap.
        val deltaTime = timestamp - rawDetections[rawDetections.lastIndex].timestamp

        return eucliDist * getWeightedTimeFactor(deltaTime.toFloat())
    }
}
