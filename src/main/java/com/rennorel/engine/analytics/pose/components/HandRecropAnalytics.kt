package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.handRecropPipeline
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

/**
 * HandRecropAnalytics refines rough hand crops generated
 * from (KeyPointPose2dResult) using the camera image.
 * The detections are provided as bounding boxes (HandPalmDetection2D).
 *
 * HandRecropAnalytics can be used to localize the hand on an image.
 * The HandRecrop2D information can be used to crop hands in the camera image
 * which is a suitable preprocessing step for other analytics e.g. a HandPoseModel.
 */
@InternalCoachAPI
object HandRecropAnalytics: MLComponent<HandRecropConfig>() {

    internal val logger = Logger("HandReCrop")

    override val title: String = "Hand Recrop Analytics"

    override val description: String = """HandRecropAnalytics refines rough hand crops generated 
from (KeyPointPose2dResult) using the camera image.
The detections are provided as bounding boxes (HandPalmDetection2D). """

    override val category: String = "Human Body"

    /**
     * Unlike description, this text is passed through trimIndent.
     */
    override val useCase: String = """HandRecropAnalytics can be used to localize the hand on an image. 
The HandRecrop2D information can be used to crop hands in the camera image 
which is a suitable preprocessing step for other analytics e.g. a HandPoseModel.""".trimIndent()

    override fun instantiateConfig(): HandRecropConfig {
        return HandRecropConfig()
    }

    /**
     * Both inputs are needed: the pose keypoints give the rough hand crops, and the camera frame
     * supplies the image they are refined against.
     */
    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(
            listOf(
                ConsumedEventDescriptor(CameraFrame),
                ConsumedEventDescriptor(KeyPointPose2dResult)
            )
        )
    }

    /**
     * The only output is HandPalmDetectorResult, carrying the refined hand boxes.
     */
    override fun produces(): ProducedEvents {
        return ProducedEvents(
            listOf(
                ProducedEventDescriptor(HandPalmDetectorResult)
            )
        )
    }

    /**
     * Reading config.handModel here triggers its lazy load from the handRecropModelConfig path if
     * it has not been read yet.
     */
    override fun modelsFor(config: HandRecropConfig): List<ModelIdentifier> {
        return listOf(
            config.handModel
        )
    }

    /**
     * Builds a single pipeline; the frame rate, queue size and concurrency settings are passed
     * through unchanged from the config.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: HandRecropConfig): List<Pipeline> {
        return listOf(
            handRecropPipeline(
                bus = bus,
                handRecropModel = config.handModel,
                maxFramesPerSecond = config.framesPerSecond,
                maxQueueSize = config.maxQueueSize,
                maxConcurrency = config.maxConcurrency
            )
        )
    }
}
