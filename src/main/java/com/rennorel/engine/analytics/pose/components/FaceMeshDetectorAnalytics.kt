/*
 * Registers face mesh estimation as a singleton ML component. It takes camera frames and face
 * detector results, emits face mesh results, and derives both its model list and one pipeline from
 * a FaceMeshDetectorConfig. config.faceMeshModel feeds both modelsFor and pipelinesFor, so the
 * model that is listed is the same one the pipeline runs.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.faceMeshPipeline
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

object FaceMeshDetectorAnalytics : MLComponent<FaceMeshDetectorConfig>() {

    override val title: String = "Face Mesh Analytics"

    override val description: String =
        "FaceMeshDetectorAnalytics estimates face landmarks in the camera image."

    override val category: String = "Human Body"

    override val useCase: String =
        "Face Mesh can be used as an input to facial expression" +
            " analytics or to create visual effects like face filters and mask overlays."

    override fun instantiateConfig() = FaceMeshDetectorConfig()

    override fun consumes() =
        ConsumedEvents(
            listOf(
                ConsumedEventDescriptor(CameraFrame),
                ConsumedEventDescriptor(FaceDetectorResult),
            )
        )

    override fun produces() =
        ProducedEvents(
            listOf(
                ProducedEventDescriptor(FaceMeshResult),
            )
        )

    /**
     * Lists exactly one model, the same one handed to faceMeshPipeline below.
     */
    override fun modelsFor(config: FaceMeshDetectorConfig): List<ModelIdentifier> =
        listOf(config.faceMeshModel)

    /**
     * Builds a single pipeline on the given bus. The four Int settings are passed by position, so
     * their order here must match faceMeshPipeline's parameters; swapping two of them would still
     * compile but feed the wrong values.
     */
    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: FaceMeshDetectorConfig,
    ): List<Pipeline> =
        listOf(
            faceMeshPipeline(
                config.faceMeshModel,
                bus,
                config.framesPerSecond,
                config.maxNumberOfFacesPerFrame,
                config.maxQueueSize,
                config.maxConcurrency,
            )
        )
}
