/*
 * Registers the hand palm detector as an ML component. It builds a fresh HandPalmDetectorConfig
 * and declares camera frames and hand pose results as inputs, with palm detector results as
 * output. For a given config it lists one model to load and builds one palm detection pipeline.
 * The same handModel property of the config feeds both modelsFor and pipelinesFor. The pipeline
 * receives the event bus plus every tuning value from the config, and the confidence threshold is
 * resolved before the call.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.handPalmDetectorPipeline
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

/**
 * The [HandPalmDetectorAnalytics] component.
 */
object HandPalmDetectorAnalytics :
    MLComponent<HandPalmDetectorConfig>() {

    override val title = "Hand Palm Detector Analytics"

    override val description =
        """HandPalmDetectorAnalytics detects hand palms in the camera image.
The detections are provided as rotated bounding boxes (HandPalmDetection2D). """

    override val category = "Human Body"

    override val useCase = """HandPalmDetectorAnalytics can be used to localize the hand and estimate its orientation on an image. 
The HandPalmDetection2D information can be used to crop upright hands in the camera image 
which is a suitable preprocessing step for other analytics e.g. a HandPoseModel."""

    /**
     * Each call returns a new, separate config instance.
     */
    override fun instantiateConfig(): HandPalmDetectorConfig {
        return HandPalmDetectorConfig()
    }

    /**
     * Hand pose results are consumed alongside frames, and the useHandPoseBB,
     * handPoseMinConfidence and handPoseMaxAge settings passed to the pipeline relate to them.
     */
    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(
            listOf(
                ConsumedEventDescriptor(CameraFrame),
                ConsumedEventDescriptor(HandPoseResult),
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

    /**
     * Only the palm model from the config is listed, and reading handModel here loads it from the
     * configured path if it has not been read yet.
     */
    override fun modelsFor(config: HandPalmDetectorConfig): List<ModelIdentifier> {
        return listOf(config.handModel)
    }

    override fun pipelinesFor(bus: TypeDispatcher, config: HandPalmDetectorConfig): List<Pipeline> {
        // A threshold of zero or below counts as unset and falls back to the model's own minimum.
        // For example, 0.0 picks palmDetectionConfig.minConfidenceThreshold, while 0.6 is used as
        // given.
        val confT = if (config.confidenceThreshold > 0f) config.confidenceThreshold else config.handModel.palmDetectionConfig.minConfidenceThreshold
        return listOf(
            handPalmDetectorPipeline(
                bus,
                config.handModel,
                config.framesPerSecond,
                config.maxQueueSize,
                config.maxConcurrency,
                config.usePersonROIs,
                config.maxROIs,
                minConfidence = confT,
                useHandPoseBB = config.useHandPoseBB,
                handPoseMinConfidence = config.handPoseMinConfidence,
                handPoseMaxAge = config.handPoseMaxAge,
                minFramesPerSecond = config.minimumFramesPerSecond,
                palmDetectionMode = config.palmDetectionMode,
            )
        )
    }
}
