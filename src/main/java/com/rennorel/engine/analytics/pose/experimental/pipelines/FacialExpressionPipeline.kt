/*
 * Builds a pipeline that reacts to face detection results on the bus, runs a from-image facial
 * expression model on the matching camera frame, and publishes a FacialExpressionResult back to
 * the bus. The model is loaded and validated once, at build time, before any stage is wired. Face
 * results and camera frames are read on one shared queue and paired by LatestCombiner. Pairs with
 * no faces are dropped, so inference runs only when at least one face is present. Model outputs
 * for up to maxFaces batches are packed into one flat score array.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.FacialExpressionResult
import com.rennorel.engine.analytics.pose.internal.FacialExpressionContext
import com.rennorel.engine.analytics.pose.internal.convertScaleRotateToBatchImages
import com.rennorel.engine.analytics.pose.internal.visionFlexibleInput
import com.rennorel.engine.analytics.pose.models.FacialExpressionModel
import com.rennorel.engine.analytics.pose.models.assertValidFacialExpressionModel
import com.rennorel.engine.analytics.pose.models.FacialExpressionModelType
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.load
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.LatestCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.filterOutOfOrder
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.pipeline.withAvailableImage

import kotlin.collections.firstOrNull

/**
 * Experimental facial expression pipeline
 * @param bus event bus used to publish results
 * @param facialExpressionModel model used to run the facial expression analysis
 * @param faceRegionScale the amount of scaling applied to the face bounding box
 * @param maxFramesPerSecond pipeline will drop frames to not exceed this limit
 * @param maxQueueSize maximum queue size
 * @param maxConcurrency how many inferences can run concurrently
 * @param maxFaces number of faces per frame to detect emotion
 * @param withStatistics (default false) passed on when building the pipeline
 */
fun imageBasedFacialExpressionPipeline(
    bus: TypeDispatcher,
    facialExpressionModel: FacialExpressionModel,
    faceRegionScale: Float,
    maxFramesPerSecond: Int,
    maxQueueSize: Int,
    maxConcurrency: Int,
    maxFaces: Int,
    withStatistics: Boolean = false
): Pipeline {
    // withStatistics is used only by build, under the pipeline name "FacialExpression".
    return imageBasedFacialExpressionPipelineBuilder(
        bus,
        facialExpressionModel,
        faceRegionScale,
        maxFramesPerSecond,
        maxQueueSize,
        maxConcurrency,
        maxFaces
    ).build("FacialExpression", withStatistics)
}

internal fun imageBasedFacialExpressionPipelineBuilder(
    bus: TypeDispatcher,
    modelIdentifier: FacialExpressionModel,
    faceRegionScale: Float,
    maxFramesPerSecond: Int,
    maxQueueSize: Int,
    maxConcurrency: Int,
    maxFaces: Int
): PipelineBuilder<FacialExpressionResult, FacialExpressionContext> {
    // This check runs before loading, so a model of another type fails with
    // IllegalArgumentException and nothing is loaded.
    require(modelIdentifier.facialExpressionModelType == FacialExpressionModelType.FromImage) {
        "Provided model is not supported"
    }
    val model = modelIdentifier.load()
    // The loaded model must pass this assertion before its input descriptions are read.
    modelIdentifier.assertValidFacialExpressionModel(model)

    // Generic types are erased, so this cast cannot fail here; a wrong value type would fail only
    // where the map is used.
    @Suppress("UNCHECKED_CAST")
    val inputs = model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    val runtime = modelIdentifier.preferredRuntime()
    // The type check above does not cover this, so a FromImage model without this config throws
    // NullPointerException here.
    val facialExpressionFromImageConfig =
        modelIdentifier.facialExpressionFromImageConfig!!
    val expressionsTensorOutputName =
        facialExpressionFromImageConfig.expressionsTensorOutputName
    val facialExpressionCollection = modelIdentifier.facialExpressionCollection

    // a single worker gets a serial queue, more than one a concurrent queue
    val queue: DispatchQueue = when {
        // Any maxConcurrency of zero or below falls to the else branch and throws
        // IllegalStateException.
        maxConcurrency == 1 -> DispatchQueue.serialQueue("FacialExpressionPipeline")
        maxConcurrency > 1 -> DispatchQueue.concurrentQueue("FacialExpressionPipeline", maxConcurrency)
        else -> throw IllegalStateException(
            "Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency"
        )
    }

    // Out-of-order events are filtered first, so the throttle counts only events that pass that
    // filter.
    val facePipeline = from<FaceDetectorResult>(bus, queue, maxQueueSize, false)
        .filterOutOfOrder()
        .eventThrottleFps(maxFramesPerSecond)
        .trace(FACIAL_EXPRESSION_TRACE_SCOPE, "FacialExpressionPipeline")

    // The camera frame source is bound to the face stage's queue, so both streams are paired on
    // the same queue.
    return facePipeline.join(
        from<CameraFrame>(bus, facePipeline.queue, -1, false),
        LatestCombiner<FaceDetectorResult, CameraFrame>()
    ) { _, _ ->
        null
    }.filter { (faceDetectResult, _) ->
        faceDetectResult.faces.isNotEmpty()
    }
        .withAvailableImage { _, (_, cameraFrame) ->
            cameraFrame.image
        }
        .context {
                (faceDetectResult, frame) ->
            FacialExpressionContext(
                frame,
                faceDetectResult,
                modelIdentifier,
                faceRegionScale,
                inputs,
                runtime,
                maxFaces,
            )
        }
        .stats("FacialExpressionPipeline", maxFramesPerSecond)
        .map {
            // withAvailableImage runs earlier, but this non-null assertion still throws if the
            // context frame's image is null.
            frame.image!!
        }
        .convertScaleRotateToBatchImages(statisticsName = "convertScaleRotateToBatchImagesFacialExpressions")
        .visionFlexibleInput(
            model = runtime.model,
            maxBatches = maxFaces,
            maxConcurrency = maxConcurrency,
        )
        .map { validRegionsAndFeatures ->
            val scores = FloatArray(faceLabels.size * facialExpressionCollection.classes.size)
            // The fold counter gives each batch item its slot: with 7 values per tensor, item 0
            // fills indices 0 to 6 and item 1 fills 7 to 13. Slots with no matching item stay at
            // 0.
            validRegionsAndFeatures.withIndex().fold(0) { count, (_, item) ->
                val (_, out) = item
                // Any item missing the named output aborts the whole result with
                // IllegalArgumentException.
                val tensor = out[expressionsTensorOutputName]?.asFloatMultiArray()
                    ?: throw IllegalArgumentException("Invalid model. $expressionsTensorOutputName not present")
                tensor.data.copyInto(scores, count * tensor.data.size)
                // Returns count + 1, the offset index for the next item.
                return@fold count.inc()
            }
            FacialExpressionResult(
                scores,
                facialExpressionCollection,
                faceLabels,
                timestamp
            ).apply {
                logger.verbose {
                    // firstOrNull keeps an empty label list from throwing; the message then shows
                    // "null".
                    val first = faceLabels.firstOrNull()
                    "Expression for face label $first: ${classScores.contentToString()} -> ${getPredictedClassForFaceDetectionIdx(0)}"
                }
            }
        }.publish(bus)
}

/**
 * Scope name passed to trace for the face stage above.
 */
internal const val FACIAL_EXPRESSION_TRACE_SCOPE = "FACIALEXPRESSION"
private val logger = Logger("FacialExpressions")
