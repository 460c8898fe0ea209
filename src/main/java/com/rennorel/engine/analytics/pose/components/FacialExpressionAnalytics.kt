/*
 * Registers facial expression analysis as an ML component that consumes camera frames and face
 * detector results and produces facial expression results. The engine hands it a
 * FacialExpressionConfig, and both the model list and the pipeline list are derived from that
 * config. Both read config.facialExpressionModel, which is loaded from its configured resource
 * path on first access. Only image-based expression models are supported, and pipelinesFor rejects
 * any other model type.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.FacialExpressionResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.imageBasedFacialExpressionPipeline
import com.rennorel.engine.analytics.pose.models.FacialExpressionModelType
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

@ExperimentalCoachAPI
object FacialExpressionAnalytics : MLComponent<FacialExpressionConfig>() {
    override val title = "Facial Expression Analytics"
    override val description =
        "Analyze faces for certain expressions like 'surprise' or 'happiness'."
    override val category = "Human Body"
    override val useCase = """
        Facial expressions can be useful to find out how a user feels or to add sophisticated game controls.
    """.trimIndent()

    /**
     * Each call returns a new config whose values come from the parameter defaults until they are
     * overridden.
     */
    override fun instantiateConfig(): FacialExpressionConfig = FacialExpressionConfig()
    /**
     * Both inputs are declared here: raw frames carry the pixels, and the detector results say
     * where the faces are within them.
     */
    override fun consumes(): ConsumedEvents = ConsumedEvents(
        listOf(
            ConsumedEventDescriptor(CameraFrame),
            ConsumedEventDescriptor(FaceDetectorResult)
        )
    )

    override fun produces(): ProducedEvents = ProducedEvents(
        listOf(
            ProducedEventDescriptor(FacialExpressionResult)
        )
    )

    /**
     * Reports exactly one model, so the engine can prepare it before any pipeline is built.
     */
    override fun modelsFor(config: FacialExpressionConfig): List<ModelIdentifier> {
        return listOf(
            config.facialExpressionModel
        )
    }

    override fun pipelinesFor(bus: TypeDispatcher, config: FacialExpressionConfig): List<Pipeline> {
        val model = config.facialExpressionModel

        // Any model type other than FromImage throws IllegalStateException when pipelines are
        // built, even though modelsFor above accepted the same model.
        check(model.facialExpressionModelType == FacialExpressionModelType.FromImage) { "not implemented" }

        // Exactly one pipeline is built; the region scale, frame rate, queue size, concurrency and
        // face limit are passed on unchanged, with no range checks here.
        return listOf(
            imageBasedFacialExpressionPipeline(
                bus,
                model,
                config.faceRegionScale,
                config.framesPerSecond,
                config.maxQueueSize,
                config.maxConcurrency,
                config.maxFaces
            )
        )
    }

}
