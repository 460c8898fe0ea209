/*
 * Turns each 2D body keypoint result from the bus into hand palm detections computed from body
 * landmarks, then publishes them back onto the bus. pipelinesFor builds a single pipeline in which
 * results arrive on a dedicated single-thread queue. A result is dropped unless the pose model
 * defines the wrist, index and little finger knuckle landmarks for both hands and at least one
 * object was found. What remains is mapped to a HandPalmDetectorResult built from the precrop of
 * each relevant object, matching the event types that consumes and produces declare.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.HandPalmDetection2D
import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.getHandPalmPrecrop
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish

object HandPose2dDetectorAnalytics : Component<HandPose2dDetectorConfig>() {
    override fun instantiateConfig(): HandPose2dDetectorConfig = HandPose2dDetectorConfig()

    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(
            listOf(
                ConsumedEventDescriptor(KeyPointPose2dResult)
            )
        )
    }

    override fun produces(): ProducedEvents {
        return ProducedEvents(
            listOf(
                ProducedEventDescriptor(HandPalmDetectorResult)
            )
        )
    }

    override fun pipelinesFor(bus: TypeDispatcher, config: HandPose2dDetectorConfig): List<Pipeline> {

        // The queue name falls back to toString() when qualifiedName is null, as it is for local
        // or anonymous classes.
        val dispatchQueue = DispatchQueue.singleThreadQueue(
            name = KeyPointPose2dResult::class.qualifiedName
                ?: KeyPointPose2dResult::class.toString()
        )


        val publish = from(
            KeyPointPose2dResult::class,
            bus,
            dispatchQueue,
            -1,
            false,
        ).filter { value ->
            // The palm crop needs the wrist and the index and little finger knuckles of both hands
            val hasValidModel = listOf(
                LandmarkDefinition.LeftWrist,
                LandmarkDefinition.RightWrist,
                LandmarkDefinition.LeftIndexFingerBaseKnuckle,
                LandmarkDefinition.RightIndexFingerBaseKnuckle,
                LandmarkDefinition.LeftLittleFingerBaseKnuckle,
                LandmarkDefinition.RightLittleFingerBaseKnuckle
            ).all {
                // This only checks that the model metadata maps each definition to an index, not
                // that the landmark was actually found in this frame.
                value.landmarks.metadata.landmarkDefinitionToIndex.keys.contains(it)
            }.also {
                if (!it) {
                    // The warning is logged for every incoming result while the model lacks one of
                    // the landmarks, not just once.
                    logger.warn("HandPose2dDetectorAnalytics requires a 25 keypoint pose model with points for wrist, index finger knuckle, and little finger knuckle!")
                }
            }
            // Both conditions must hold, so a frame with zero objects is dropped without a warning
            // even when the model is valid.
            value.landmarks.numObjects > 0 && hasValidModel
        }.map { value ->
            val precropInformation = value.relevantObjectIndices.flatMap {
                getHandPalmPrecrop(
                    landmarksInCamera = value.landmarks,
                    camera = value.camera,
                    objectIdx = it,
                    rotation = value.rotation
                )
            }

            // handPalms, regionsOfInterest and unfilteredDetectionsCount all come from the same precrop list, so they
            // always match in length and order.
            HandPalmDetectorResult(
                handPalms = precropInformation.map {
                    HandPalmDetection2D(it.roi, 0f, it.symmetry, label = it.label)
                },
                camera = value.camera,
                rotation = value.rotation,
                regionsOfInterest = precropInformation.map { it.roi.rect },
                unfilteredDetectionsCount = precropInformation.size,
                timestamp = value.timestamp
            )
        }.publish(bus, HandPalmDetectorResult::class)

        // The single-thread queue makes this pipeline handle results one at a time in arrival
        // order.
        return listOf(
            publish.build(
                name = "HandPose2dDetectorResult"
            )
        )
    }

    override val title = "Hand Pose2d Detector Analytics"
    override val description =
        """HandPose2dDetectorAnalytics detects hand palms in the [KeyPointPose2dResult].
The detections are provided as rotated bounding boxes (HandPalmDetection2D). """
    override val category = "Human Body"
    override val useCase =
        """HandPose2dDetectorAnalytics can be used to localize the hand and estimate its orientation on an pose2d. 
The HandPalmDetection2D information can be used to crop upright hands in the camera image 
which is a suitable preprocessing step for other analytics e.g. a HandPoseModel."""


    /**
     * Used by the filter lambda in pipelinesFor to report a pose model that lacks the required
     * landmarks.
     */
    internal val logger = NamedLogger("HandPose2dDetectorAnalytics")
}
