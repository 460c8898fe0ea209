/*
 * Declares a singleton ML component that turns incoming camera frames into person bounding-box
 * results. The metadata strings describe it to whatever lists components. consumes and produces
 * declare CameraFrame as the only input and PersonDetectorResult as the only output. pipelinesFor
 * and modelsFor both read config.personModel, so the pipeline and the reported model list always
 * refer to the same model. That model is loaded through ResourceManager from personModelConfig.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.PersonDetectorResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.PersonDetectorPipelineParameters
import com.rennorel.engine.analytics.pose.experimental.pipelines.personDetectorPipelineFromCameraFrame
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
 * PersonDetectorAnalytics detects person objects (bounding boxes) on images.
 *
 * ### Input
 * This component takes [CameraFrame] events as inbound.
 *
 * ### Output
 * This component produces [PersonDetectorResult] events.
 *
 * ### How to use
 * This component automatically processes the inbound event stream. The person detection
 * model is configured through [PersonDetectorConfig.personModelConfig].
 */
object PersonDetectorAnalytics : MLComponent<PersonDetectorConfig>() {
    override val title: String = "Person Detector Analytics"

    override val description: String = """
        PersonDetectorAnalytics detects person objects (bounding boxes) on images.
    """.trimIndent()

    override val category: String = "Human Body"

    /**
     * Trimmed free text suggesting person counting as a lighter alternative to full pose
     * estimation.
     */
    override val useCase: String = """
        Detection whether and how many persons are visible in the image. Can be used as reduced power mode without 
        the need of estimating individual poses.
    """.trimIndent()

    /**
     * Returns a new config on every call. Its properties are backed by parameter objects, for
     * example PersonDetectorMaximumInboundQueueSize, whose defaultValue is 2.
     */
    override fun instantiateConfig(): PersonDetectorConfig {
        return PersonDetectorConfig()
    }

    /**
     * A single descriptor makes CameraFrame the only event type this component takes in.
     */
    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(listOf(
            ConsumedEventDescriptor(
                CameraFrame
            )
        ))
    }

    override fun produces(): ProducedEvents {
        return ProducedEvents(listOf(
            ProducedEventDescriptor(
                PersonDetectorResult
            )
        ))
    }

    /**
     * Builds exactly one pipeline per config, handing the caller's bus through to the pipeline
     * parameters.
     */
    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: PersonDetectorConfig
    ): List<Pipeline> {
        return listOf(
            instantiatePersonPipeline(bus, config)
        )
    }

    /**
     * The list has one entry, the same personModel that instantiatePersonPipeline passes to the
     * pipeline.
     */
    override fun modelsFor(config: PersonDetectorConfig): List<ModelIdentifier> {
        return listOf(config.personModel)
    }

    private fun instantiatePersonPipeline(
        bus: TypeDispatcher,
        config: PersonDetectorConfig
    ): Pipeline {
        // bus, maxQueueSize and maxConcurrency are named, but the model and framesPerSecond are
        // passed by position. Those two must therefore stay in the order the parameters
        // constructor expects.
        return personDetectorPipelineFromCameraFrame(
            PersonDetectorPipelineParameters(
                bus = bus,
                config.personModel,
                config.framesPerSecond,
                maxQueueSize = config.maxQueueSize,
                maxConcurrency = config.maxConcurrency
            )
        )
    }
}
