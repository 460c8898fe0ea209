/*
 * Keeps the recent pose history and per-person timing that motion metrics are computed from, and
 * turns either an action detection or a new landmark frame into a MotionMetricResult. Frames are
 * stored in poseBuffer. Both toMotionMetricResult overloads choose which definitions should fire
 * and then call generateMotionMetricScores, which cuts the buffer down to each definition's
 * lookback window and passes it to the metric. Per-person states must already exist, because the
 * landmark path looks them up with getValue.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.analytics.pose.MotionMetricResult
import com.rennorel.engine.analytics.pose.PipelinePersonState
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.MotionMetric
import com.rennorel.engine.analytics.pose.motion.MotionMetricScore
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.semantic.actions.Action
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.base.CircularArray

import kotlin.math.roundToInt

internal class PoseMetricsPipelineState(
    motionMetricDefinitions: List<MotionMetricDefinition>
) : PipelinePersonState<PoseMetricsPersonState>() {
    /**
     * Used only to turn step sizes in frames into seconds, so a step of 15 frames always becomes a
     * 0.5 s window.
     */
    val optimisticFrameRate = 30.0
    val pessimisticFrameRate = 60
    /**
     * Sized for the longest lookback at 60 frames per second, so a 2.0 s lookback gives 120 slots;
     * maxOf throws if the definition list is empty.
     */
    val poseBuffer: CircularArray<TimedLandmarksContainer> = CircularArray(
        // Bigger buffer to account for reverberations of extra time
        arrayOfNulls<TimedLandmarksContainer>((motionMetricDefinitions.maxOf { it.poseLookbackSeconds } * pessimisticFrameRate).roundToInt())
    )
    /**
     * A step size of -1 marks definitions that run only on action detections; all other
     * definitions are also scheduled per frame.
     */
    val actionIndependentDefinitions = motionMetricDefinitions.filter { it.stepSizeInFrames != -1 }
    /**
     * Keys are positions within actionIndependentDefinitions, not within the full definition list,
     * which matches the index used by the per-frame overload.
     */
    val actionIndependentWindows = actionIndependentDefinitions.mapIndexed { index, metricDefinition ->
        index to (metricDefinition.stepSizeInFrames.toDouble() / optimisticFrameRate)
    }.toMap()

    /**
     * Person id and handedness are not stored in the state; it starts with only the first-seen
     * timestamp.
     */
    override fun createState(personId: Int, currentTimestamp: Double, handedness: Handedness): PoseMetricsPersonState {
        return PoseMetricsPersonState(
            latestTimestamp = currentTimestamp,
        )
    }

    fun toMotionMetricResult(
        actionDetection: ActionDetection,
        motionMetricDefinitions: List<MotionMetricDefinition>
    ): MotionMetricResult? {

        val typeIdentifierAction = actionDetection.action.actionTypeIdentifier
        // Each definition whose appliesTo accepts the action's type identifier is scored only for
        // the detecting person, and the action is attached to its scores.
        val motionMetricScores = motionMetricDefinitions.flatMap { metricDefinition ->
            if (!metricDefinition.appliesTo(typeIdentifierAction)) {
                emptyList()
            } else {
                generateMotionMetricScores(
                    timestamp = actionDetection.timestamp,
                    poseLookbackSeconds = metricDefinition.poseLookbackSeconds,
                    motionMetric = metricDefinition.motionMetric,
                    action = actionDetection.action,
                    personIds = listOf(actionDetection.personId)
                )
            }
        }
        // Returns null instead of an empty result, so nothing is published when no definition
        // matched.
        return if (motionMetricScores.isEmpty()) null else {
            MotionMetricResult(motionMetricScores, actionDetection.timestamp)
        }
    }

    fun toMotionMetricResult(
        landmarks: Landmarks,
        timestamp: Double
    ): MotionMetricResult? {

        if (landmarks.numObjects == 0) return null

        val motionMetricScores =
            actionIndependentDefinitions.flatMapIndexed { index, metricDefinition ->
                val personsToScore = mutableListOf<Int>()
                // Each object in the frame is checked against its own last-scored timestamp for
                // this definition.
                for (objectIndex in 0 until landmarks.numObjects) {
                    val labelProperty = LandmarkObjectProperty.Label
                    // Person id and handedness are read as floats from the object's header row, at
                    // header offset plus stride times object index plus the property's offset.
                    val id = labelProperty.fromFloat(
                        landmarks.storage[landmarks.objectHeaderOffset +
                            landmarks.objectHeaderStride * objectIndex + labelProperty.offset]
                    ).toInt()
                    val handednessProperty = LandmarkObjectProperty.Handedness
                    val handedness = Handedness.entries[handednessProperty.fromFloat(
                        landmarks.storage[landmarks.objectHeaderOffset +
                            landmarks.objectHeaderStride * objectIndex + handednessProperty.offset]
                    )
                        .toInt()
                    ]
                    val personIdHandedness = PersonIdHandedness(id, handedness)
                    // getValue throws if this person and hand have no state yet, so populateState
                    // must have run for them before this call.
                    val lastTimestamp = personStates.getValue(personIdHandedness)
                        .timestampPerDefinition[index]
                    val stepSizeInFrames =
                        metricDefinition.stepSizeInFrames
                    // A step of one frame scores on every call and ignores timing.
                    if (stepSizeInFrames == 1) {
                        personStates.getValue(personIdHandedness).timestampPerDefinition[index] = timestamp
                        personsToScore.add(id)
                    } else if (lastTimestamp == null) {
                        personStates.getValue(personIdHandedness).timestampPerDefinition[index] = timestamp
                    } else {
                        val delta = timestamp - lastTimestamp
                        // With a step of 15 frames the window is 0.5 s. If the last score was at
                        // 10.0, a frame at 10.4 is skipped, and a frame at 10.5 is scored and
                        // becomes the new reference.
                        if (delta >= actionIndependentWindows[index]!!) {
                            personStates.getValue(personIdHandedness).timestampPerDefinition[index] =
                                timestamp
                            personsToScore.add(id)
                        }
                    }
                }
                // All persons that qualified on this frame are scored together in one process
                // call. The action is null because time triggered the score, not a detection.
                if (personsToScore.isEmpty()) emptyList() else {
                    generateMotionMetricScores(
                        timestamp = timestamp,
                        poseLookbackSeconds = metricDefinition.poseLookbackSeconds,
                        motionMetric = metricDefinition.motionMetric,
                        action = null,
                        personIds = personsToScore
                    )
                }
            }
        return if (motionMetricScores.isEmpty()) null else {
            MotionMetricResult(motionMetricScores, timestamp)
        }
    }

    private fun generateMotionMetricScores(
        timestamp: Double,
        poseLookbackSeconds: Double,
        motionMetric: MotionMetric<MotionMetricConfiguration>,
        action: Action?,
        personIds: List<Int>
    ): List<MotionMetricScore> {
        // Both bounds are inclusive, so a frame at exactly timestamp is included; sorting puts the
        // frames oldest first before they reach the metric.
        val poses =
            poseBuffer.filter { it.timestamp in (timestamp - poseLookbackSeconds)..timestamp }
                .sortedBy { it.timestamp }.toTypedArray()
        // Each result is tagged with the metric's configured type and with the triggering action,
        // if there is one.
        return motionMetric.process(poses, personIds = personIds).map {
            it.toMotionMetricScoreResult(motionMetric.configuration.metricType, action)
        }
    }
}
