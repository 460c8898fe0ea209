/*
 * Scores how steady and continuous a stream of 2D pose results is, using a sliding time window of
 * per-frame head and torso movement and pose presence. Call update once per frame: it drops
 * entries older than the window, converts landmarks to pixel coordinates, appends one entry to
 * each of four history lists, and keeps the frame for the next speed calculation. getLatestUpdate
 * turns the window into head, torso and presence scores in 0..1 and averages them. It reads the
 * last timestamp, so update must have run at least once.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PoseReliabilityUpdate
import com.rennorel.engine.analytics.pose.ScoredLocation
import com.rennorel.engine.analytics.pose.components.PoseReliabilityConfig
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getBoundingBox
import com.rennorel.engine.analytics.pose.posecore.getHeadCenter
import com.rennorel.engine.analytics.pose.posecore.getTorsoCenter
import com.rennorel.engine.base.round
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import kotlin.math.abs

class PoseReliability(config: PoseReliabilityConfig) {
    companion object {
        private val logger = Logger("PoseReliability")
    }

    /**
     * Window length in seconds; for example, historyMillis 2000 gives 2.0.
     */
    private val historyTime = config.historyMillis / 1000.0
    private val torsoThreshold = config.torsoThreshold
    private val headThreshold = config.headThreshold

    /**
     * Frame from the previous update, used to match objects by label and to compute speeds; null
     * until the first update.
     */
    private var previousLandmarks: LandmarksWithTimestamp? = null

    // history lists. first one contains the timestamps
    private val timestampHistory = mutableListOf<Double>()
    /**
     * All four history lists stay index-aligned: each update appends one entry to every list, and
     * removeOldData removes from all four together.
     */
    private val headHistory = mutableListOf<List<MeanJointData>>()
    private val torsoHistory = mutableListOf<List<MeanJointData>>()
    private val presenceHistory = mutableListOf<Float>()

    fun update(poses: KeyPointPose2dResult) {
        // Trimming happens before the new frame is appended, so the current frame is always kept
        // even with a zero-length window.
        removeOldData(poses.timestamp - historyTime)
        val landmarksInPixel =
            poses.getTransformedLandmarks(NamedCoordinateSystem.PIXEL, poses.relevantObjectIndices)
        val landmarksInPixelWithTimestamp =
            LandmarksWithTimestamp(landmarksInPixel, poses.timestamp)
        updateTimestamps(poses.timestamp)
        updateHeadHistory(landmarksInPixelWithTimestamp)
        updateTorsoHistory(landmarksInPixelWithTimestamp)
        updatePresenceHistory(landmarksInPixel)

        // Stored last so that the head and torso updates above still compare against the prior
        // frame.
        previousLandmarks = landmarksInPixelWithTimestamp
    }

    fun getLatestUpdate(): PoseReliabilityUpdate {
        val reliabilityHead = getReliabilityBasedOnHeadHistory()
        val reliabilityTorso = getReliabilityBasedOnTorsoHistory()
        val reliabilityPresence = getPresenceReliability()
        logger.debug {
            "Individual reliability values: head=${reliabilityHead.round(2)}, torso=${reliabilityTorso.round(2)}, pres=${reliabilityPresence.round(2)}"
        }
        val combined =
            combineIndividualMeasures(reliabilityHead, reliabilityTorso, reliabilityPresence)
        // timestampHistory.last() throws if update has never been called.
        return PoseReliabilityUpdate(
            timestampHistory.last(),
            combined,
            torso = reliabilityTorso,
            head = reliabilityHead,
            presence = reliabilityPresence
        )
    }

    private fun updateTimestamps(newTime: Double) {
        timestampHistory.add(newTime)
    }

    private fun updateHeadHistory(landmarksInPixelWithTimestamp: LandmarksWithTimestamp) {
        val headMeanAndDisplacements =
            getJointMeanAndDisplacement(landmarksInPixelWithTimestamp) { landmarks, objectIndex ->
                landmarks.getHeadCenter(objectIndex)
            }
        headHistory.add(headMeanAndDisplacements)
    }

    private fun updateTorsoHistory(landmarksInPixelWithTimestamp: LandmarksWithTimestamp) {
        val torsoMeanAndDisplacements =
            getJointMeanAndDisplacement(landmarksInPixelWithTimestamp) { landmarks, objectIndex ->
                landmarks.getTorsoCenter(objectIndex)
            }
        torsoHistory.add(torsoMeanAndDisplacements)
    }

    private fun updatePresenceHistory(landmarksInPixel: Landmarks) {
        // One entry per frame: 1 if any relevant object was found, else 0.
        presenceHistory.add(if (landmarksInPixel.numObjects > 0) 1.0f else 0.0f)
    }

    private fun getReliabilityBasedOnHeadHistory(): Float {
        val measure = analyzeMovement(headHistory, headThreshold)
        // NaN comes back when no labelled object has usable data in the window, and that case
        // counts as 0.
        return if (measure.isNaN()) 0.0f else measure
    }

    private fun getReliabilityBasedOnTorsoHistory(): Float {
        val measure = analyzeMovement(torsoHistory, torsoThreshold)
        return if (measure.isNaN()) 0.0f else measure
    }

    private fun getPresenceReliability(): Float {
        // check whether the pose is there from one to the next
        if (presenceHistory.isEmpty()) {
            return 1.0f
        }

        // Counts presence flips between consecutive frames, divided by the number of frames; for
        // example, [1,0,1,1] has changes 1,1,0, so 1 - 2/4 = 0.5, and a history that never changes
        // gives 1.
        val presenceRel = 1.0f - (presenceHistory.zipWithNext().map {
            abs(it.second - it.first)
        }.sum() / presenceHistory.size)
        return if (presenceRel.isNaN()) {
            0.0f
        } else {
            presenceRel
        }
    }

    private fun removeOldData(removeOlderThan: Double) {
        while (timestampHistory.isNotEmpty() && timestampHistory.first() < removeOlderThan) {
            timestampHistory.removeFirst()
            headHistory.removeFirst()
            torsoHistory.removeFirst()
            presenceHistory.removeFirst()
        }
    }

    /**
     * For each label, the mean non-NaN speed is mapped linearly: at or below threshold gives 1,
     * and twice threshold or more gives 0. For example, threshold 0.5 and mean 0.75 give deviation
     * 0.25 and a score of 1 - 0.25/0.5 = 0.5. The result is the mean over labels.
     */
    private fun analyzeMovement(history: List<List<MeanJointData>>, threshold: Float): Float {
        val results = mutableListOf<Float>()
        // get the unique labels of the last object in each frame
        val uniqueObjectLabels =
            history.mapNotNull { singleFrame -> singleFrame.lastOrNull()?.poseLabel }.toSet()
        // compute the reliability for each unique object
        for (label in uniqueObjectLabels) {
            // Takes the first entry with this label in each frame, skips frames without it, and
            // drops NaN speeds from first sightings.
            val displacements = history.mapNotNull { frame ->
                frame.firstOrNull { it.poseLabel == label }
            }.map { it.displacement }.filter { !it.isNaN() }
            val averageDisplacement =
                displacements.sum() / displacements.size // might be nan if all values are nan
            val deviation = averageDisplacement - threshold
            // An empty displacement list, or a zero threshold, makes this 0/0; the NaN is then
            // scored as 0.
            val individualObjectReliability =
                (1 - deviation.coerceIn(0.0f, threshold) / threshold).let { if (it.isNaN()) 0.0f else it }
            results.add(individualObjectReliability)
        }
        return results.sum() / results.size // nan if there are no objects
    }

    /**
     * Builds one entry per current object whose getter returns a location. An object with no
     * same-label match in the previous frame gets NaN speed. A matched object whose previous
     * location is null is left out.
     */
    private fun getJointMeanAndDisplacement(
        landmarksInPixelWithTimestamp: LandmarksWithTimestamp,
        meanLocGetter: (landmarks: Landmarks, objectIndex: Int) -> ScoredLocation?
    ): List<MeanJointData> {
        val jointList = mutableListOf<MeanJointData>()
        val landmarksInPixel = landmarksInPixelWithTimestamp.landmarksInPixel
        val timestamp = landmarksInPixelWithTimestamp.timestamp
        // If two updates share a timestamp, this is 0 and the speed becomes infinite, which scores
        // as 0 reliability.
        val timeDiff = timestamp - (previousLandmarks?.timestamp ?: Double.NEGATIVE_INFINITY)
        for (objectIndex in 0 until landmarksInPixel.numObjects) {
            val labelProperty = LandmarkObjectProperty.Label
            // The label is read straight from the object header storage at the header offset, plus
            // stride times the index, plus the property offset.
            val objectLabel =
                labelProperty.fromFloat(
                    landmarksInPixel.storage[landmarksInPixel.objectHeaderOffset +
                        landmarksInPixel.objectHeaderStride * objectIndex + labelProperty.offset]
                ).toInt()
            val meanLoc = meanLocGetter(landmarksInPixel, objectIndex)
            if (meanLoc != null) {
                // The previous object is matched by equal label, and the first match wins.
                val previousIndex =
                    previousLandmarks?.landmarksInPixel?.run {
                        (0 until numObjects).firstOrNull { idx ->
                            labelProperty.fromFloat(
                                storage[objectHeaderOffset + objectHeaderStride * idx + labelProperty.offset]
                            ).toInt() == objectLabel
                        }
                    }
                if (previousIndex == null) {
                    jointList.add(
                        MeanJointData(
                            objectLabel, make_float2(meanLoc.loc.x, meanLoc.loc.y), Float.NaN
                        )
                    )
                } else {
                    val previousMeanLoc = meanLocGetter(
                        previousLandmarks!!.landmarksInPixel, previousIndex
                    )
                    if (previousMeanLoc != null) {
                        // landmarks are in pixel coordinates. Normalise them by BB
                        val bb = getBoundingBox(landmarksInPixel, objectIndex)
                            ?: make_rect(0f, 0f, 1f, 1f)
                        val displacementVector = meanLoc.loc - previousMeanLoc.loc
                        // Dividing by the box size makes the speed scale-free; for example, a move
                        // of (10,20) px in a 100x200 box gives (0.1,0.1), length about 0.141,
                        // which over 0.1 s is about 1.41 box sizes per second.
                        val normalisedDisplacement =
                            make_float2(getWidth(bb), getHeight(bb)).let {
                                make_float2(
                                    displacementVector.x / it.x, displacementVector.y / it.y
                                )
                            }
                        // normalised velocity in bb sizes / sec
                        val normalisedSpeed = normalisedDisplacement.length() / timeDiff.toFloat()
                        jointList.add(
                            MeanJointData(
                                objectLabel,
                                make_float2(meanLoc.loc.x, meanLoc.loc.y),
                                normalisedSpeed
                            )
                        )
                    }
                }
            }
        }
        return jointList
    }

    /**
     * Equal-weight mean, so each score contributes a third.
     */
    private fun combineIndividualMeasures(
        reliabilityHead: Float,
        reliabilityTorso: Float,
        reliabilityPresence: Float
    ): Float {
        // Mean(head, torso, presence)
        return (reliabilityHead + reliabilityTorso + reliabilityPresence) / 3
    }
}
