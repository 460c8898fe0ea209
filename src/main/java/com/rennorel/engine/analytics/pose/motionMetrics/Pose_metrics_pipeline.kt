/*
 * Builds the pose-metrics pipeline. It listens on the bus for action detections and, depending on
 * poseType, for either 3D keypoint results or hand pose results, and republishes each non-null
 * MotionMetricResult to the same bus. Each event first updates per-person state, then is buffered
 * and scored through a PoseMetricsPipelineState held in the processing thread's context.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.MotionMetricResult
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.fromAnyOf
import com.rennorel.engine.pipeline.internal.TypedPublisherSink
import com.rennorel.engine.pipeline.notNull

fun poseMetricsPipeline(
    bus: TypeDispatcher,
    motionMetricDefinitions: List<MotionMetricDefinition>,
    poseType: PoseType
): Pipeline {

    // The two branches differ only in the pose result type and the queue name; all later stages
    // are shared.
    return if (poseType == PoseType.Pose3d) {
        // A single worker thread means one thread-local state holds the buffer and timestamps, and
        // events update it in order.
        val dispatchQueue = DispatchQueue.singleThreadQueue("Pose3dMetrics")
        fromAnyOf(KeyPointPose3dResult::class, ActionDetection::class, bus, dispatchQueue)
    } else {
        val dispatchQueue = DispatchQueue.singleThreadQueue("HandPoseMetrics")
        fromAnyOf(HandPoseResult::class, ActionDetection::class, bus, dispatchQueue)
    }
        .threadLocalContext { PoseMetricsPipelineState(motionMetricDefinitions) }
        .also { threadContext, value ->
            val (timedLandmarksContainer, _) = value
            // An event without a landmarks container skips state tracking.
            timedLandmarksContainer ?: return@also

            for (objectIndex in timedLandmarksContainer.relevantObjectIndices) {
                val landmarks = timedLandmarksContainer.landmarks
                val labelProperty = LandmarkObjectProperty.Label
                val handednessProperty = LandmarkObjectProperty.Handedness
                // Registers or refreshes state for each relevant person and hand before map runs,
                // because per-frame scoring looks those states up and fails on a missing one.
                threadContext.populateState(
                    personId = labelProperty.fromFloat(
                        landmarks.storage[landmarks.objectHeaderOffset +
                            landmarks.objectHeaderStride * objectIndex + labelProperty.offset]
                    ).toInt(),
                    currentTimestamp = timedLandmarksContainer.timestamp,
                    handedness = Handedness.entries[handednessProperty.fromFloat(
                        landmarks.storage[landmarks.objectHeaderOffset +
                            objectIndex * landmarks.objectHeaderStride + handednessProperty.offset]
                    ).toInt()]
                )
            }
            // Cleanup runs only when the frame time passes nextCleanupAt, not on every frame.
            if (timedLandmarksContainer.timestamp > threadContext.nextCleanupAt) {
                threadContext.cleanupState(timedLandmarksContainer.timestamp)
            }
        }
        .map { triple ->
            val (timedLandmarksContainer, actionDetection) = triple
            // Frames with no relevant objects stay out of the buffer. Each frame is added before
            // scoring so that it falls inside its own lookback window.
            if (timedLandmarksContainer != null &&
                timedLandmarksContainer.relevantObjectIndices.isNotEmpty()
            ) {
                poseBuffer.add(timedLandmarksContainer)
            }
            // An action detection takes precedence: when one is present, only action-triggered
            // definitions are evaluated and per-frame scheduling is skipped for this event.
            if (actionDetection != null) {
                toMotionMetricResult(actionDetection, motionMetricDefinitions)
            } else timedLandmarksContainer?.let {
                toMotionMetricResult(
                    timedLandmarksContainer.landmarks,
                    timedLandmarksContainer.timestamp
                )
            }
        }.apply { current.notNull().subscribe(TypedPublisherSink(MotionMetricResult::class, bus)) }
        .build("PoseMetrics")
}
