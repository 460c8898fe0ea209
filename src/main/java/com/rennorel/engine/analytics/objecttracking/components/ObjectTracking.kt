/*
 * Declares a tracking component that takes ObjectDetectionResult2D events in and announces
 * ObjectTracklets events out, with catalog text for listing it. When the engine asks for
 * pipelines, it builds a multi-object-tracking pipeline on the given bus. The pipeline's
 * parameters come from the config: the maximum detection live time, a nearest-neighbor 2D motion
 * model, a distance threshold and a quantization factor. The object holds no state between calls,
 * so every call works only from the bus and config it is given.
 */
package com.rennorel.engine.analytics.objecttracking.components

import com.rennorel.engine.analytics.objectdetection.model.ObjectDetectionResult2D
import com.rennorel.engine.analytics.objectdetection.model.ObjectTracklets
import com.rennorel.engine.analytics.objectdetection.multiObjectTrackingPipeline
import com.rennorel.engine.analytics.objectdetection.tracking.motionModels.MotionModelNearestNeighbor2D
import com.rennorel.engine.analytics.tracking.MOTParameters
import com.rennorel.engine.analytics.tracking.MotionModelFactory
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

@ExperimentalCoachAPI
object ObjectTracking : Component<ObjectTrackingConfig>() {

    override val category = "Objects"
    override val title = "Object Tracker"
    override val description = "ObjectTracker is used to track ObjectDetectionResult2Ds as created by the object detection module."
    override val useCase = "When you want to track reappearing instances of objects in your video stream. You will get track ids and lists of object locations."
    /**
     * Returns a new config on each call, so one caller's changes never reach another.
     */
    override fun instantiateConfig() = ObjectTrackingConfig()

    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(
                listOf(
                        ConsumedEventDescriptor(ObjectDetectionResult2D)
                )
        )
    }

    override fun produces(): ProducedEvents {
        return ProducedEvents(
                listOf(
                        ProducedEventDescriptor(ObjectTracklets)
                )
        )
    }

    /**
     * Builds a single pipeline per call; calling it twice gives two independent pipelines on the
     * same bus.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: ObjectTrackingConfig): List<Pipeline> {
        return listOf(objectTrackingPipelineProvider(bus, config))
    }

    private fun objectTrackingPipelineProvider(
        bus: TypeDispatcher,
        config: ObjectTrackingConfig,
        ): Pipeline {
        // The distance threshold and quantization factor are passed next to the motion model
        // factory and are named for the nearest-neighbor 2D model chosen below.
        return multiObjectTrackingPipeline(
            bus = bus,
            motParameters = MOTParameters(
                maxDetectionLiveTime = config.motDetectionMaxLiveTimeParameter,
                motionModelFactory = MotionModelFactory {
                    // The lambda constructs a new model on each invocation, so separately created
                    // models share no instance.
                    MotionModelNearestNeighbor2D()
                },
                distanceThreshold = config.motNearestNeighbor2dMotionModelDistanceThresholdParameter,
                quantizationFactor = config.motNearestNeighbor2dMotionModelQuantizationFactorParameter,
            ),
        )
    }
}
