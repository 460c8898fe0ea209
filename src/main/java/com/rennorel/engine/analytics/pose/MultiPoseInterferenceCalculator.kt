/*
 * Rates, frame by frame, how much other detected people interfere with tracking the single
 * relevant person, and returns that rating as a stepped level. update stores the frame timestamp
 * and calls calculateMultiPoseInterferenceValues, which grades the frame from the relevant
 * person's confidence, the number of ambiguous landmarks and the largest bounding-box overlap with
 * any other object. update then feeds that grade into an exponential moving average and passes the
 * average through hysteresis. The smoothed value, the current level and the time that level was
 * entered persist across calls, so frames are expected in timestamp order.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getBoundingBoxFromCameraCoordinates
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.intersectionOverMainArea
import com.rennorel.engine.math.make_rect

class MultiPoseInterferenceCalculator(val parameters: MultiPoseInterferenceCalculatorParameters) {

    private val logger = Logger("MultiPoseInterferenceAnalytics")
    /**
     * Precomputed smoothing weights: with the default alpha 0.6, each new grade contributes 60%
     * and the previous average 40%.
     */
    private val alpha = parameters.exponentialSmoothingAlpha
    private val oneMinusAlpha = 1 - alpha

    private val landmarksToConsider = parameters.landmarksToConsider

    private var smoothedInterferenceValue: Float by threadSafe(0.0f)

    /**
     * Current output level, which starts at 0 (the NOTHING level), and the timestamp when it last
     * changed; hysteresis reads and rewrites both on every call.
     */
    private var hystereseValue: Float by threadSafe(0.0f)
    private var startTimeInCurrentState: Double by threadSafe(0.0)
    private var currentTimestamp: Double by threadSafe(0.0)

    /**
     * Both return paths of calculateMultiPoseInterferenceValues give exactly one indicator, and
     * more than one relevant person throws, so each frame updates the average from that
     * indicator's raw grade.
     */
    fun update(pose2d: KeyPointPose2dResult) : List<MultiPoseInterferenceIndicator> {
        currentTimestamp = pose2d.timestamp

        val multiPoseInterferenceValues = calculateMultiPoseInterferenceValues(pose2d)
        if (multiPoseInterferenceValues.size == 1) {
            updateSmoothedInterferenceValue(multiPoseInterferenceValues.first().interference)
        }
        else {
            updateSmoothedInterferenceValue(smoothedInterferenceValue)
        }

        val hysteresisValue = hysteresis()

        // Only the interference field is replaced; label, overlap, ambiguous count and confidence
        // keep their per-frame values.
        val result = multiPoseInterferenceValues.map {
            it.copy(interference = hysteresisValue)
        }

        return result
    }

    /**
     * The thresholds for the candidate level depend on the current level: RED stays RED above 1.8,
     * YELLOW needs above 2.2 to reach RED or below 0.8 to reach GREEN, and GREEN or the initial 0
     * needs above 1.2 to reach YELLOW. RED can therefore only step down to YELLOW in one call.
     */
    private fun hysteresis() : Float {
        var newState : Float
        if (hystereseValue > 2.0f) {
            if (smoothedInterferenceValue > 1.8f) {
                newState = RED
            }
            else {
                newState = YELLOW
            }
        }
        else if (hystereseValue > 1.0f) {
            if (smoothedInterferenceValue > 2.2f) {
                newState = RED
            }
            else if (smoothedInterferenceValue < 0.8f) {
                newState = GREEN
            }
            else {
                newState = YELLOW
            }
        }
        else {
            if (smoothedInterferenceValue > 1.2f) {
                newState = YELLOW
            }
            else {
                newState = GREEN
            }
        }

        // Rises are taken at once, but a drop is taken only after the current level has been held
        // longer than minimumTimeInHigherState. Example with the default 1.0: RED is entered at
        // t=10 and the smoothed value falls to 1.0 at t=10.5, so candidate YELLOW is rejected; at
        // t=11.2 the drop is accepted.
        val directionUp = newState > hystereseValue
        val longTimeInLowerStateThanExpected = (currentTimestamp - startTimeInCurrentState) > parameters.minimumTimeInHigherState

        if (!directionUp && !longTimeInLowerStateThanExpected) {
            // just stay where we are
            newState = hystereseValue
        }

        // The start time resets only on an actual change, so remaining at a level keeps the hold
        // time growing.
        if (newState != hystereseValue) {
            startTimeInCurrentState = currentTimestamp
        }

        hystereseValue = newState

        return hystereseValue
    }

    /**
     * With alpha 0.6, an average of 0.5 and a new grade of 2.5 give 0.6*2.5 + 0.4*0.5 = 1.7.
     */
    private fun updateSmoothedInterferenceValue(interferenceValue: Float) {
        smoothedInterferenceValue = alpha * interferenceValue + oneMinusAlpha * smoothedInterferenceValue
    }

    private fun calculateMultiPoseInterferenceValues(
        pose2d: KeyPointPose2dResult
    ) : List<MultiPoseInterferenceIndicator> {
        val result : List<MultiPoseInterferenceIndicator>

        val numRelevantPersons = pose2d.relevantObjectIndices.count()
        // With no relevant person the indicator gets label -1 and is NOTHING when no object is
        // detected at all, else GREEN.
        if (numRelevantPersons == 0) {
            val interferenceValue = if (pose2d.landmarks.numObjects == 0) NOTHING else GREEN
            return listOf(
                MultiPoseInterferenceIndicator(
                    -1,
                    interferenceValue,
                    0.0f,
                    0,
                    0.0f
                )
            )
        }
        else if (numRelevantPersons != 1) {
            // More than one relevant person is rejected with an IllegalStateException.
            error("more than 1 relevant person is currently not supported in MultiPoseInterferenceAnalytics!")
        }

        val pid = pose2d.relevantObjectIndices.first()

        var numAmbiguousKeypoints = 0
        // Ambiguous landmarks are counted only when the data carries an ambiguity channel;
        // otherwise the count stays 0.
        if (pose2d.landmarks.hasAmbiguity) {
            if (landmarksToConsider.isEmpty()) {
                // consider all keypoints
                val landmarks = pose2d.landmarks
                for (l in landmarks.metadata.indexToLandmarkDefinition.keys) {
                    // only count points that are in frame and have a valid score
                    val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * pid + landmarks.landmarkStride * l
                    val inFrame = landmarks.storage[offset] != 0.0f || landmarks.storage[offset + 1] != 0.0f || landmarks.storage[offset + 2] != 0.0f
                    val visibleEnough = if (landmarks.hasScore) {
                        require(landmarks.hasScore) { "Landmarks.getScore: not supported with " + landmarks.channelFormat }
                        landmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                    }
                    else {
                        true
                    }
                    if (inFrame && visibleEnough) {
                        require(landmarks.hasAmbiguity) { "Landmarks.getAmbiguity: not supported with " + landmarks.channelFormat }
                        val ambiguity = landmarks.storage[offset + 4]
                        // A landmark counts as ambiguous only when its ambiguity is strictly above
                        // 0.5.
                        if (ambiguity > 0.5f) {
                            numAmbiguousKeypoints++
                        }
                    }
                }
            }
            else{
                for (landmarkDefinition in landmarksToConsider) {
                    var ld = landmarkDefinition
                    val landmarks = pose2d.landmarks

                    // remap left and right
                    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                        val property = LandmarkObjectProperty.Handedness
                        val handedness = Handedness.Companion.entries[property.fromFloat(
                            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * pid + property.offset]
                        ).toInt()]
                        if (handedness == Handedness.UNKNOWN) {
                            ld = removeHandedness(ld)
                        }
                        else  {
                            if (handedness == handedness(ld)) {
                                ld = removeHandedness(ld)
                            }
                        }
                    }

                    val lid = landmarks.metadata.landmarkDefinitionToIndex[ld]
                    val ambiguity = if (lid != null) {
                        require(landmarks.hasAmbiguity) { "Landmarks.getAmbiguity: not supported with " + landmarks.channelFormat }
                        landmarks.storage[landmarks.landmarkOffset + landmarks.landmarkObjectStride * pid + lid * landmarks.landmarkStride + 4]
                    }
                    else {
                        1.0f // a landmark which is not present counts as ambiguous
                    }

                    if (ambiguity > 0.5f) {
                        numAmbiguousKeypoints++
                    }

                }
            }
        }

        // prepare data for the risk calculation
        val finalScore = pose2d.relevantPersonSelectionConfidence.first()
        // The overlap value is the largest box overlap between the relevant person and any other
        // object, 0 when there is no other object.
        val overlapValue = calculateMaxOverlapBetweenRelevantAndAnyOtherPose(pose2d, landmarksToConsider)[pid] ?: 0f

        val interferenceValue : Float
        // With at most one detected object the frame is GREEN, whatever the confidence or
        // ambiguity.
        if (pose2d.landmarks.numObjects <= 1) {
            interferenceValue = GREEN
        }
        else {
            // check risk

            if (
                finalScore < parameters.minimumRelevanceThreshold ||
                numAmbiguousKeypoints > parameters.perPersonNumAmbiguousJointsThresholdRed ||
                overlapValue > parameters.overlapThresholdRed
            ) {
                // The RED checks run first: with the defaults, a confidence below 0.5, 6 or more
                // ambiguous landmarks, or an overlap above 0.8 give RED.
                interferenceValue = RED
            }
            else if (
                numAmbiguousKeypoints > parameters.perPersonNumAmbiguousJointsThresholdYellow ||
                overlapValue > parameters.overlapThresholdYellow
            ) {
                // Example with the defaults: 3 ambiguous landmarks, overlap 0.3 and confidence 0.9
                // give YELLOW; 3 to 5 ambiguous landmarks or an overlap above 0.4 land here.
                interferenceValue = YELLOW
            }
            else {
                interferenceValue = GREEN
            }
        }

        val landmarks = pose2d.landmarks
        val labelProperty = LandmarkObjectProperty.Label
        // The label is decoded from the object's header block, using the same header offset and
        // stride as the handedness lookup.
        val label = labelProperty.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + pid * landmarks.objectHeaderStride + labelProperty.offset]
        ).toInt()

        result = listOf(
            MultiPoseInterferenceIndicator(
                label,
                interferenceValue,
                overlapValue,
                numAmbiguousKeypoints,
                finalScore
            )
        )

        return result
    }

    private fun calculateMaxOverlapBetweenRelevantAndAnyOtherPose(
        pose2d: KeyPointPose2dResult,
        landmarksToConsider: List<LandmarkDefinition>
    ): Map<Int, Float>
    {
        val result = mutableMapOf<Int, Float>()

        // caching
        val boundingBoxes = List(pose2d.landmarks.numObjects) { l ->
            getBoundingBoxFromCameraCoordinates(pose2d.landmarks, pose2d.camera, l, landmarksToConsider)
                ?: make_rect(0f,0f,0f,0f)
        }

        // Boxes are built once per object from landmarksToConsider only; an object with no box
        // gets a zero-size rectangle at the origin. Each relevant box is then compared with every
        // other object's box through intersectionOverMainArea, passing the relevant box first.
        for (pid in pose2d.relevantObjectIndices) {
            val bb = boundingBoxes[pid]

            // The maximum starts at 0, so a lone object reports no overlap.
            var maxOverlap = 0.0f
            for (otherPid in 0 until pose2d.landmarks.numObjects) {
                if (otherPid != pid) {
                    val overlap = intersectionOverMainArea(bb, boundingBoxes[otherPid])
                    if (overlap > maxOverlap) {
                        maxOverlap = overlap
                    }
                }
            }

            result[pid] = maxOverlap
        }

        return result
    }

    /**
     * The levels are ordered NOTHING < GREEN < YELLOW < RED, and hysteresis relies on that order
     * and on its 1.0 and 2.0 boundaries lying between levels.
     */
    private var NOTHING : Float = 0.0f
    private val GREEN : Float = 0.5f
    private val YELLOW : Float = 1.5f
    private val RED : Float = 2.5f
}
