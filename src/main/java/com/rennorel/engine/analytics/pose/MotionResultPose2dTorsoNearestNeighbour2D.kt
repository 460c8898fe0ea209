/*
 * Scores a detection against a track by how well its torso box overlaps the torso boxes of up to
 * five recent raw detections. When the detection has no landmarks, or no recent entry has any, it
 * compares whole commonRect boxes instead. The mean DIoU becomes a loss of 1 - mean, scaled by a
 * weight of 1 + 0.1 per unit of elapsed time.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.getTorsoRect
import com.rennorel.engine.analytics.tracking.IMotionResult
import com.rennorel.engine.math.diou
import com.rennorel.engine.math.make_rect

class MotionResultPose2dTorsoNearestNeighbour2D(
    override val timestamp: Double,
    override val prediction: TrackedPoseLocation2d
) : IMotionResult<TrackablePosePrediction2d, TrackedPoseLocation2d> {
    override fun getWeightedTimeFactor(deltaT: Float): Float {
        return 1f + deltaT * 0.1f
    }

    override fun getMotionDistance(detection: TrackablePosePrediction2d, rawDetections: List<TrackablePosePrediction2d>): Float {
        val deltaT: Float = this.getWeightedTimeFactor((timestamp - rawDetections.last().timestamp).toFloat())

        val detectionsInPast = rawDetections.takeLast(5)

        val difference = if (detection.landmarks != null) {
            val currTorso = detection.landmarksObjectIdx?.let {
                detection.landmarks!!.getTorsoRect(it)
            }
            // Holds one entry for each landmarked past detection, or null where that detection
            // lacks an object index.
            val prevTorso =
                detectionsInPast
                    .filter { it.landmarks != null}
                    .map { prevPerson ->
                        prevPerson.landmarksObjectIdx?.let {
                            prevPerson.landmarks!!.getTorsoRect(it)
                        }
                    }
            // This list is empty only when no recent detection has landmarks.
            val differenceScore = if (prevTorso.isEmpty()) {
                detectionsInPast.map { pp1 -> detection.commonRect.diou(pp1.commonRect) }.average()
            } else prevTorso.map { tr1 ->

                currTorso?.first?.let { tr2 ->
                    val td = tr2.diou(tr1?.first ?: make_rect(0f, 0f, 0f, 0f))
                    td
                } ?: 0f
            }.average()

            differenceScore
        } else {
            val differenceScore =
                detectionsInPast.map { pp1 ->
                    detection.commonRect.diou(pp1.commonRect)
                }.average()
            differenceScore
        }.toFloat()
        // For example, torso DIoUs of 0.8 and 0.4 average 0.6, so at a gap of 1 the loss is 0.4 *
        // 1.1 = 0.44.
        return (1f - difference) * deltaT
    }

}
