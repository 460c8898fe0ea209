/*
 * Defines an ML component that takes camera frames and emits 2-D object detection results, and
 * turns its config into the models and pipeline that run it. The consumes and produces methods
 * declare CameraFrame as the input and ObjectDetectionResult2D as the output. modelsFor and
 * pipelinesFor both read config.model, so the model that is requested is the same one the pipeline
 * runs. The pipeline is built on each call from the config's current values.
 */
package com.rennorel.engine.analytics.objectdetection.components

import com.rennorel.engine.analytics.objectdetection.model.ObjectDetectionResult2D
import com.rennorel.engine.analytics.objectdetection.objectDetectionPipelineBuilder
import com.rennorel.engine.annotations.ExperimentalCoachAPI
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
 * The ObjectDetector component gives your app access to information on where in a given camera frame
 * objects are located in 2-D image coordinates (without depth data).
 *
 */
@ExperimentalCoachAPI
public object ObjectDetector : MLComponent<ObjectDetectorConfig>() {
    override val category: String = generic_objects_category
    override val title: String = "Object Detector"
    override val description: String = """
        ObjectDetector is used to detect 2D bounding boxes of objects.
        Available object classes are defined in the respective object-detection models.
        It consumes images from the camera and returns detections in the form of bounding boxes.
    """.trimIndent()
    override val useCase: String = "Use this to detect objects of various kinds in an image."
    /**
     * Returns a new config on every call, so each caller gets its own parameter state.
     */
    override fun instantiateConfig(): ObjectDetectorConfig = ObjectDetectorConfig()

    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(
            descriptors = listOf(
                ConsumedEventDescriptor(spec = CameraFrame)
            )
        )
    }

    override fun produces(): ProducedEvents =
        ProducedEvents(
            descriptors = listOf(ProducedEventDescriptor(spec = ObjectDetectionResult2D)),
        )

    /**
     * Always exactly one model: the one the config loads from its model path.
     */
    override fun modelsFor(config: ObjectDetectorConfig): List<ModelIdentifier> =
        listOf(config.model)

    /**
     * Always a single pipeline, bound to the given bus.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: ObjectDetectorConfig): List<Pipeline> =
        listOf(objectDetectionPipelineProvider(bus, config))

    private fun objectDetectionPipelineProvider(
        bus: TypeDispatcher,
        config: ObjectDetectorConfig
    ): Pipeline {

        // A threshold of exactly 0f counts as unset and is replaced by the model post-processor's
        // default. For example, 0f with a default of 0.5 becomes 0.5, while 0.3 passes through
        // unchanged. The debug flag goes in as a lambda, so the builder reads it each time it
        // invokes it, not once here.
        return objectDetectionPipelineBuilder(
            bus = bus,
            detectionThreshold =
            if (config.detectionConfidenceThreshold == 0f) {
                config.model.postProcessor.defaultConfidenceThreshold
            } else {
                config.detectionConfidenceThreshold
            },
            modelIdentifier = config.model,
            maxFramesPerSecond = config.targetFps,
            maxQueueSize = config.maxQueueSize,
            maxConcurrency = config.maxConcurrency,
            nonOverlappingFrameProcessing = { config.debugDoNonOverlappingProcessing }

        ).build(
            name = "ObjectDetectorPipeline"
        )
    }
}
