/*
 * Builds a pipeline that turns camera frames from the bus into lists of 2D detections. Frames are
 * throttled to a maximum rate, frames without an image are dropped, and each remaining frame gets
 * a context that holds its rotation and the model's input settings. The image is then converted,
 * scaled and rotated, run through model inference, reduced to boxes above the threshold, and
 * mapped from normalized to image coordinates. Results also go back onto the bus as
 * ObjectDetectionResult2D, and the builder is returned so callers can add more stages.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.analytics.objectdetection.model.ObjectDetectionResult2D
import com.rennorel.engine.analytics.objectdetection.models.ObjectDetectionModel
import com.rennorel.engine.analytics.objectdetection.postprocessing.transformNormalizedToImageCoordinates
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicBoolean
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.MLRuntime
import com.rennorel.engine.ml.load
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.convertScaleRotate
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.map
import com.rennorel.engine.pipeline.notNull
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.pipeline.internal.TypedPublisherSink

fun objectDetectionPipelineBuilder(
    bus: TypeDispatcher,
    detectionThreshold: Float,
    modelIdentifier: ObjectDetectionModel,
    maxFramesPerSecond: Int,
    maxQueueSize: Int,
    maxConcurrency: Int,
    nonOverlappingFrameProcessing: () -> Boolean
): PipelineBuilder<List<Detection2D>, ObjectDetectionContext> {

    // The model is loaded once, when the builder is created, and every frame this pipeline handles
    // uses it.
    val model = modelIdentifier.load()
    val inputs = model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    // This flag is shared by all frames, so only one frame ever gets the CoreML rotation override.
    val isFirstFrame = AtomicBoolean(true)

    // A value of 1 selects a serial queue and values above 1 select a concurrent queue of that
    // size; 0 or a negative value fails the check below with IllegalStateException.
    val queue = if (maxConcurrency == 1) {
        DispatchQueue.serialQueue("ObjectDetector")
    } else {
        check(maxConcurrency > 1) {
            "Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency"
        }
        DispatchQueue.concurrentQueue("ObjectDetector", maxConcurrency)
    }

    val builder = from(CameraFrame::class, bus, queue, maxQueueSize, false)
        .eventThrottleFps(maxFramesPerSecond)
        .filter { event -> event.image != null }
        .trace(OBJECTDETECTION_TRACE_SCOPE, "ObjectDetectionPipeline")
        .context { frame ->
            // CoreML models get the very first frame rotated by 90 degrees.
            val rotation = if (isFirstFrame.value && model.runtime.type == MLRuntime.Type.CoreML) {
                // Clearing the flag makes later frames fall back to their own rotation; for other
                // runtimes the flag is never cleared, so every frame keeps its own rotation.
                isFirstFrame.value = false
                Rotation.Rotate90Degree
            } else {
                frame.rotation
            }
            // The callback is invoked again for each frame, and its answer counts only when the
            // model provides a detection offset.
            ObjectDetectionContext(
                cameraFrame = frame,
                imageInputDescriptions = inputs,
                rotation = rotation,
                nonOverlappingFrameProcessing = nonOverlappingFrameProcessing() && modelIdentifier.providesDetectionOffset,
                to = modelIdentifier.inputImageFormat,
                imageFit = modelIdentifier.imageFit
            )
        }
        .stats("ObjectDetectionPipeline", 30)
        .map { it.image }
        .filterNotNull()
        .convertScaleRotate()
        .inference(modelIdentifier.preferredRuntime())
        .map { features -> modelIdentifier.postProcessor.extractBoundingBoxes(features, detectionThreshold) }
        .map { detections ->
            detections.transformNormalizedToImageCoordinates(
                camera,
                rotation,
                regionOfInterest
            ).map { detection -> detection.copy(rotation = rotation) }
        }

    // Publish every non-null result on the bus as well.
    builder.current
        .map { objects ->
            ObjectDetectionResult2D(
                timestamp = timestamp,
                objects = objects,
                camera = camera,
                rotation = rotation,
                regionOfInterest = regionOfInterest
            )
        }
        .notNull()
        .subscribe(TypedPublisherSink(ObjectDetectionResult2D::class, bus))

    // The bus subscription is already attached here, so stages added later by the caller do not
    // change what is published.
    return builder
}
