/*
 * Declares face detection as an ML component. instantiateConfig supplies a default config, and
 * consumes and produces declare one camera-frame input and one face-detection output. The config
 * then drives modelsFor and pipelinesFor. Both of those read config.faceDetectionModel, so the
 * model listed for the component is the same one the pipeline is built with.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.faceDetectorPipeline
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
 * [MLComponent] for detecting faces using a Face Detection model.
 * The component provides a pipeline that takes [CameraFrame] events as input
 * and produces the result event [FaceDetectorResult] on the provided bus.
 *
 * @see FaceDetectorResult
 */
public object FaceDetectorAnalytics : MLComponent<FaceDetectorConfig>() {
    public override val title: String = "Face Detector Analytics"
    public override val description: String = """
        FaceDetectorAnalytics detects faces in the camera image.
        The detections are provided as rotated bounding boxes (FaceDetection2D). 
    """.trimIndent()
    public override val category: String = "Human Body"
    public override val useCase: String = """
        FaceDetectorAnalytics can be used to localize the face and estimate its orientation on an image.
        The FaceDetection2D information can be used to crop upright faces from the camera image 
        which is a suitable preprocessing step for other analytics e.g. a FaceMeshAnalytics.
    """.trimIndent()

    /**
     * Returns a new FaceDetectorConfig on each call, carrying whatever defaults its constructor
     * sets.
     */
    override fun instantiateConfig(): FaceDetectorConfig {
        return FaceDetectorConfig()
    }

    public override fun consumes(): ConsumedEvents {
        return ConsumedEvents(
            listOf(
                ConsumedEventDescriptor(CameraFrame),
            ),
        )
    }

    public override fun produces(): ProducedEvents {
        return ProducedEvents(
            listOf(
                ProducedEventDescriptor(FaceDetectorResult),
            ),
        )
    }

    /**
     * The list has exactly one entry, the same identifier that pipelinesFor passes as
     * faceDetector, so the two methods must change together.
     */
    override fun modelsFor(config: FaceDetectorConfig): List<ModelIdentifier> {
        return listOf(
            config.faceDetectionModel,
        )
    }

    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: FaceDetectorConfig,
    ): List<Pipeline> {
        // Builds exactly one pipeline on the given bus. Most config fields keep their names, but
        // framesPerSecond becomes the maxFramesPerSecond cap. The usePersonROIs and maxROIs
        // settings are passed through unchanged, and their effect lies inside
        // faceDetectorPipeline.
        return listOf(
            faceDetectorPipeline(
                bus = bus,
                faceDetector = config.faceDetectionModel,
                maxFramesPerSecond = config.framesPerSecond,
                maxQueueSize = config.maxQueueSize,
                maxConcurrency = config.maxConcurrency,
                usePersonROIs = config.usePersonROIs,
                maxROIs = config.maxROIs,
            ),
        )
    }
}
