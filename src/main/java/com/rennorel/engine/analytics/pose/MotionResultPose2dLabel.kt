/*
 * Gates track association on class label: a detection matches a track only when the label stored
 * in its landmark buffer equals the label of the track's latest raw detection, scoring 0 for a
 * match and Float.MAX_VALUE otherwise.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.tracking.IMotionResult

class MotionResultPose2dLabel(
    override val timestamp: Double,
    override val prediction: TrackedPoseLocation2d
) : IMotionResult<TrackablePosePrediction2d, TrackedPoseLocation2d> {
    override fun getMotionDistance(detection: TrackablePosePrediction2d, rawDetections: List<TrackablePosePrediction2d>): Float {
        // A missing index or missing landmarks on either side counts as no match, and so does an
        // empty history.
        if ((detection.landmarksObjectIdx == null) || detection.landmarks == null) return Float.MAX_VALUE
        if ((rawDetections.lastOrNull()?.landmarksObjectIdx == null) || (rawDetections.lastOrNull()?.landmarks == null))
            return Float.MAX_VALUE
        // The label sits in a flat float buffer at objectHeaderOffset + index * objectHeaderStride
        // + Label.offset; for example, offsets 0 and 1, stride 8 and index 2 read slot 17.
        val prevDetectedLabel = rawDetections.lastOrNull()?.landmarks?.let { landmarks ->
            LandmarkObjectProperty.Label.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset +
                        rawDetections.last().landmarksObjectIdx!! * landmarks.objectHeaderStride +
                        LandmarkObjectProperty.Label.offset]
            ).toInt()
        } ?: -1
        val currDetectedLabel = detection.landmarks?.let { landmarks ->
            LandmarkObjectProperty.Label.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset +
                        detection.landmarksObjectIdx!! * landmarks.objectHeaderStride +
                        LandmarkObjectProperty.Label.offset]
            ).toInt()
        } ?: -1
        val labelMatch = prevDetectedLabel == currDetectedLabel
        return if (labelMatch) 0f else Float.MAX_VALUE
    }
}
