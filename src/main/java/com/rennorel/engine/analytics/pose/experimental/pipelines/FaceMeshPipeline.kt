/*
 * Turns face detector results arriving on the bus into published face landmarks. Each result is
 * paired with the latest camera frame, and results with no faces are dropped. The face regions are
 * then cropped, scaled and rotated into batches and run through the landmark model. The runtime,
 * input descriptions, post processor and queue are created once per builder and shared with every
 * frame through FaceMeshContext. The post processor is disposed together with the source.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.FaceDetectorResult
import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.internal.FaceMeshContext
import com.rennorel.engine.analytics.pose.internal.convertScaleRotateToBatchImages
import com.rennorel.engine.analytics.pose.internal.getMutableLandmarks
import com.rennorel.engine.analytics.pose.internal.visionFlexibleInput
import com.rennorel.engine.analytics.pose.models.FaceMeshDetectionModel
import com.rennorel.engine.analytics.pose.models.assertValidFaceMeshModel
import com.rennorel.engine.analytics.pose.models.getPostProcessor
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.LatestCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.PipelineGroup
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.filterOutOfOrder
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.pipeline.withAvailableImage

fun faceMeshPipeline(
    model: FaceMeshDetectionModel,
    bus: TypeDispatcher,
    framesPerSecond: Int = 30,
    maxNumberOfFacesPerFrame: Int = 2,
    maxQueueSize: Int = 2,
    maxConcurrency: Int = 1,
): Pipeline {
    // The group and the single pipeline built inside it are both named "faceMesh", and statistics
    // are collected for that pipeline.
    val group = PipelineGroup("faceMesh")
    group.add(
        faceMeshPipelineBuilder(
            model,
            bus,
            framesPerSecond,
            maxNumberOfFacesPerFrame,
            maxQueueSize,
            maxConcurrency
        ).build(
            "faceMesh",
            withStatistics = true,
        )
    )
    return group
}

internal fun faceMeshPipelineBuilder(
    faceMeshDetectionModelIdentifier: FaceMeshDetectionModel,
    bus: TypeDispatcher,
    framesPerSecond: Int = 30,
    maxNumberOfFacesPerFrame: Int = 2,
    maxQueueSize: Int = 2,
    maxConcurrency: Int = 1,
): PipelineBuilder<FaceMeshResult, FaceMeshContext> {
    // The model is validated against the chosen runtime before its input descriptions are read and
    // cast to image feature descriptions.
    val runtime: InferenceRuntime = preferredRuntime(faceMeshDetectionModelIdentifier)
    faceMeshDetectionModelIdentifier.assertValidFaceMeshModel(runtime.model)
    val inputs = runtime.model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    val postProcessor = faceMeshDetectionModelIdentifier.getPostProcessor()

    // A value of 1 gives a serial queue and a value such as 3 gives a concurrent queue three wide;
    // zero or a negative value throws IllegalStateException through error().
    val queue = if (maxConcurrency == 1) {
        DispatchQueue.serialQueue("FaceMeshPipeline")
    } else if (maxConcurrency > 1) {
        DispatchQueue.concurrentQueue("FaceMeshPipeline", maxConcurrency = maxConcurrency)
    } else {
        error("Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency")
    }

    // At most maxQueueSize detector results wait here. Out-of-order results are discarded before
    // throttling, so the frame rate limit applies only to results that move forward in time.
    val builder = from<FaceDetectorResult>(bus, queue, maxQueueSize)
        .onDispose { postProcessor.dispose() }
        .filterOutOfOrder()
        .eventThrottleFps(framesPerSecond)
        .trace("FACE", "FaceMeshPipeline")

    // Camera frames are read on the same queue as detector results, and LatestCombiner pairs each
    // detector result with the most recent frame. The filter then skips the model entirely when a
    // detection contains no faces.
    return builder
        .join(
            from<CameraFrame>(
                bus,
                builder.queue,
                -1
            ),
            LatestCombiner(),
        ) { _, _ -> null }
        .filter { (faceDetectionResult, _) -> faceDetectionResult.faces.isNotEmpty() }
        .withAvailableImage { _, (_, cameraFrame) -> cameraFrame.image }
        .context { (faceDetectionResult, cameraFrame) ->
            FaceMeshContext(
                cameraFrame,
                faceDetectionResult,
                faceMeshDetectionModelIdentifier,
                inputs,
                postProcessor,
                runtime,
                maxNumberOfFacesPerFrame
            )
        }
        .stats("FaceMeshPipeline", framesPerSecond)
        .map { frame.image!! }
        .convertScaleRotateToBatchImages(statisticsName = "convertScaleRotateToBatchImagesFace")
        .visionFlexibleInput(
            runtime.model,
            maxBatches = maxNumberOfFacesPerFrame,
            maxConcurrency = maxConcurrency
        )
        .getMutableLandmarks()
        .map { landmarkContainer ->
            // If there is a RegionOfInterestInformation, store its label on the matching landmark object.
            val flatRegions = regionsOfInterestByModelInputSize.values.flatten()

            // Only when there is exactly one region of interest per landmark object
            if (flatRegions.size == landmarkContainer.numObjects) {
                // With two regions and two landmark objects, object 1's label goes to
                // objectHeaderOffset + objectHeaderStride + Label.offset. When the counts differ,
                // no labels are written, because the regions cannot be matched one-to-one to the
                // objects.
                repeat(landmarkContainer.numObjects) { objectNumber ->
                    landmarkContainer.storage[landmarkContainer.objectHeaderOffset + landmarkContainer.objectHeaderStride * objectNumber + LandmarkObjectProperty.Label.offset] =
                        flatRegions[objectNumber].label.toFloat()
                }
            }

            // The camera, rotation and timestamp come from the per-frame context, so each result
            // matches the frame its landmarks were computed from.
            FaceMeshResult(
                landmarkContainer,
                camera,
                rotation,
                timestamp
            )
        }
        .publish(bus, FaceMeshResult::class)
}
