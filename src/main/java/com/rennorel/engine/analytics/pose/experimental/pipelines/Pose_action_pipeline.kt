/*
 * Builds a pipeline that turns 2D or 3D keypoint pose results from the bus into published action
 * detections. Frames pass through filters that drop frames with no relevant objects or no valid
 * tracked person ids. A thread-local PoseActionContext then keeps per-person state, which is
 * populated and pruned before each frame is processed. For each tracked person, the landmarks are
 * made upright and turned into features. A model predicts on those features, and the person's
 * post-processor may emit a detection.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.actions.ActionStatelessDefinition
import com.rennorel.engine.analytics.pose.internal.checkAndLogFeatures
import com.rennorel.engine.analytics.pose.internal.NetworkFeatureEvent
import com.rennorel.engine.analytics.pose.internal.NetworkFeatureEventType
import com.rennorel.engine.analytics.pose.internal.SimplifiedNetworkInitEvent
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.getTransformToSkyUp
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose.utils.mapValidPoses
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.flatten
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.publish

/**
 * ignorePosePresence is passed unchanged to mapValidPoses, which produces the (poses, personIds)
 * pairs used in every later step.
 */
fun poseActionPipeline(
    bus: TypeDispatcher,
    config: ActionStatelessDefinition,
    ignorePosePresence: Boolean
): Pipeline {
    // Read once when the pipeline is built, so this flag controls the debug init, feature and
    // output events for the pipeline's whole lifetime.
    val debugPublishNetworkInputOutputEvents = config.debugPublishNetworkInputOutputEvents
    val logger = Logger("PoseAction")
    // Created once per pipeline and passed to checkAndLogFeatures on every call, so the same
    // buffer is shared across all persons and frames.
    val featureLogBuffer = mutableListOf<String>()

    // The required pose type picks the source result class and its single-thread queue; any other
    // pose type makes error throw while the pipeline is being built.
    return when (config.requiredPoseType) {
        PoseType.Pose2d ->
            from(
                KeyPointPose2dResult::class,
                bus,
                DispatchQueue.singleThreadQueue("PoseAction2d")
            )
        PoseType.Pose3d ->
            from(
                KeyPointPose3dResult::class,
                bus,
                DispatchQueue.singleThreadQueue("PoseAction3d")
            )
        else -> error("PoseType ${config.requiredPoseType} not supported")
    }
        .filter { poses -> poses.relevantObjectIndices.isNotEmpty() }
        .mapValidPoses(bus, ignorePosePresence)
        .filter { (poses, personIds) ->
            personIds.isNotEmpty() && poses.relevantObjectIndices.any { index ->
                val poseLandmarks = poses.landmarks
                // A person's label sits in the landmark object header at objectHeaderOffset +
                // index * objectHeaderStride + property.offset; for example, offset 0, stride 4,
                // index 2 and label offset 1 read storage[9].
                val property = LandmarkObjectProperty.Label
                property.fromFloat(
                    poseLandmarks.storage[poseLandmarks.objectHeaderOffset +
                        index * poseLandmarks.objectHeaderStride + property.offset]
                ).toInt() in personIds
            }
        }
        .threadLocalContext { PoseActionContext(config) }
        .also { context, (poses, personIds) ->
            // Populate state with new person ids
            for (personId in personIds) {
                // Runs for every id on every frame, before the map step reads the per-person
                // state.
                context.populateState(personId, poses.timestamp)
            }

            // Cleanup outdated states
            if (poses.timestamp > context.nextCleanupAt) {
                // Pruning only happens once the frame timestamp passes nextCleanupAt, not on every
                // frame.
                context.cleanupState(poses.timestamp)
            }
        }

        .map { (poses, personIds) ->

            val landmarks = poses.getTransformedLandmarks(NamedCoordinateSystem.PIXEL)
            // Rotate the landmarks so that the sky points up
            landmarks.transform =
                getTransformToSkyUp(
                    NamedCoordinateSystem.PIXEL,
                    poses.camera,
                    poses.rotation
                ) * landmarks.transform

            // One frame can produce zero or many detections, one at most per tracked person.
            val detections = mutableListOf<ActionDetection>()
            for (personIndex in poses.relevantObjectIndices) {
                val labelProperty = LandmarkObjectProperty.Label
                val personId = labelProperty.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                        landmarks.objectHeaderStride * personIndex + labelProperty.offset]
                ).toInt()

                // Relevant objects whose label is not among the valid person ids are skipped, even
                // though the earlier filter kept the frame.
                if (personId !in personIds) {
                    continue
                }

                // The non-null assertion throws if no state is stored under this id with UNKNOWN
                // handedness.
                val personState =
                    personStates[PersonIdHandedness(
                        personId,
                        Handedness.UNKNOWN
                    )]!!
                val actionStateMachine = personState.actionStateMachine
                val preProcessorState = personState.preProcessorState
                // features is null until this person's first createFeaturesAndUpdateState call, so
                // the init event marks the first frame seen for that state.
                if (debugPublishNetworkInputOutputEvents && preProcessorState.features == null) {
                    bus.publish(
                        SimplifiedNetworkInitEvent::class,
                        SimplifiedNetworkInitEvent(
                            config.modelIdentifier,
                            poses.timestamp
                        )
                    )
                }
                // Uses the upright landmarks and this person's object index to update the
                // preprocessor state that holds features.
                preProcessorState.createFeaturesAndUpdateState(
                    landmarks,
                    personIndex,
                    actionStateMachine.model.descriptionModel
                )
                // The assertion relies on the call above having set features.
                val features = preProcessorState.features!!
                checkAndLogFeatures(
                    featset = features,
                    logger = logger,
                    debugPublishNetworkInputOutputEvents = debugPublishNetworkInputOutputEvents,
                    bus = bus,
                    model_name = config.modelIdentifier.modelName,
                    ts = poses.timestamp,
                    returnScores = preProcessorState.returnScores,
                    is3d = config.requiredPoseType == PoseType.Pose3d,
                    featureLogBuffer = featureLogBuffer
                )
                // Prediction uses the direct allocation buffer pool.
                val actionOutput =
                    actionStateMachine.predict(features, ByteBufferPool.DIRECT_ALLOCATION_POOL)
                val postProcessorState = personState.postProcessorState
                // The output is pushed with its timestamp and person id, and a detection is popped
                // afterwards, so the post-processor can hold outputs back across frames.
                postProcessorState.push(actionOutput, poses.timestamp, personId)

                if (debugPublishNetworkInputOutputEvents) {
                    bus.publish(
                        NetworkFeatureEvent::class,
                        NetworkFeatureEvent.create(
                            actionOutput,
                            config.modelIdentifier.modelName,
                            type = NetworkFeatureEventType.OUTPUT,
                            timestamp = poses.timestamp
                        )
                    )
                }

                // A null pop adds nothing for this person on this frame.
                postProcessorState.pop()?.let { detections.add(it) }
            }

            // flatten turns each frame's list into single ActionDetection items before stats and
            // publishing.
            detections
        }
        .flatten()
        .stats("PoseAction")
        .publish(bus, ActionDetection::class)
        .build("PoseAction")

}
