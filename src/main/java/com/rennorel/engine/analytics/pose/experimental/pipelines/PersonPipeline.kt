/*
 * Builds pipelines that run a person detection model on camera frames and turn its output into
 * person boxes in full image coordinates. Both public entry functions choose a serial or
 * concurrent dispatch queue from maxConcurrency, subscribe to the bus, add a trace id and then
 * hand off to personDetectorPipelineBuilder. One of them listens for CameraFrame and wraps each
 * frame in a trigger event; the other listens for trigger events directly. The shared builder
 * drops stale and surplus frames, prepares the image for the model, runs the model, post-processes
 * the boxes, optionally applies non-maximum suppression and wraps everything in an
 * UntrackedPersonDetectorResult. Which result type is published on the bus depends on the entry
 * used.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PersonDetection2D
import com.rennorel.engine.analytics.pose.PersonDetectorResult
import com.rennorel.engine.analytics.pose.internal.PersonLocalizationContext
import com.rennorel.engine.analytics.pose.models.PersonDetectionModel
import com.rennorel.engine.analytics.pose.models.person.IPersonDetectorPostProcessing
import com.rennorel.engine.analytics.pose.models.transformNormalizedToGlobalImageCoordinates
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.device.Platform
import com.rennorel.engine.device.platform
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.height
import com.rennorel.engine.math.iou
import com.rennorel.engine.math.width
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.load
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.adaptIf
import com.rennorel.engine.pipeline.convertScaleRotate
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.filterOutOfOrder
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.pipeline.visionFlexibleInput
import com.rennorel.engine.trace.TraceId

/**
 * Trace scope shared by both entry pipelines, so their trace ids group under one scope.
 */
private const val PERSON_TRACE_SCOPE = "PERSON"

/**
 * Listens for CameraFrame events on the bus and treats every frame as a full-processing trigger
 * whose result is used for tracking, then returns the built pipeline.
 */
fun personDetectorPipelineFromCameraFrame(parameters: PersonDetectorPipelineParameters): Pipeline {
    val maxConcurrency = parameters.maxConcurrency
    // A single worker uses a serial queue, more than one a concurrent queue
    val queue: DispatchQueue = when {
        // With maxConcurrency 0 or below, neither branch matches and error throws
        // IllegalStateException, so no pipeline is built.
        maxConcurrency == 1 -> DispatchQueue.serialQueue("PersonDetector")
        maxConcurrency > 1 -> DispatchQueue.concurrentQueue("PersonDetector", maxConcurrency)
        else -> error("Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency")
    }
    // Every frame becomes a trigger with UseResultForTracking and Full, so results from this entry
    // are never marked preliminary.
    val fromPersonDetectorTriggerEvent = from(CameraFrame::class, parameters.bus, queue, parameters.maxQueueSize, false)
        .trace { frame ->
            TraceId(
                time = frame.timestamp,
                scope = PERSON_TRACE_SCOPE,
                subScope = "personDetectorPipeline",
            )
        }
        .map { frame ->
            PersonDetectorTriggerEvent(
                frame = frame,
                triggerType = Pose2dTriggerType.UseResultForTracking,
                processingHint = FrameProcessingType.Full,
            )
        }
    // This entry publishes PersonDetectorResult itself and leaves
    // wasTriggeredFromPose2DCoordinator false, so UntrackedPersonDetectorResult is not published.
    return personDetectorPipelineBuilder(
        fromPersonDetectorTriggerEvent,
        bus = parameters.bus,
        personDetectorModelIdentifier = parameters.personDetectorModelIdentifier,
        maxFramesPerSecond = parameters.maxFramesPerSecond,
        personDetectorThreshold = parameters.personDetectorThreshold,
        maxConcurrency = parameters.maxConcurrency,
        nonMaximumSuppressionIouThreshold = parameters.nonMaximumSuppressionIouThreshold,
        publishPersonDetectorResult = true,
    )
        .build(
            name = "PersonDetector",
            withStatistics = parameters.withStatistics,
        )
}

/**
 * Listens for ready-made PersonDetectorTriggerEvent objects, keeps their trigger type and
 * processing hint, and traces them by the timestamp of the frame they carry.
 */
fun personDetectorPipelineFromPersonDetectorTriggerEvent(parameters: PersonDetectorPipelineParameters): Pipeline {
    val maxConcurrency = parameters.maxConcurrency
    // A single worker uses a serial queue, more than one a concurrent queue
    val queue: DispatchQueue = when {
        maxConcurrency == 1 -> DispatchQueue.serialQueue("PersonDetector")
        maxConcurrency > 1 -> DispatchQueue.concurrentQueue("PersonDetector", maxConcurrency)
        else -> error("Invalid queue parameters singleThread=false mainThread=false maxConcurrency=$maxConcurrency")
    }
    val fromPersonDetectorTriggerEvent =
        from(PersonDetectorTriggerEvent::class, parameters.bus, queue, parameters.maxQueueSize, false)
            .trace { event ->
                TraceId(
                    time = event.frame.timestamp,
                    scope = PERSON_TRACE_SCOPE,
                    subScope = "personDetectorPipeline",
                )
            }
    // This entry makes the opposite publishing choice: UntrackedPersonDetectorResult goes back
    // onto the bus, and PersonDetectorResult is not published.
    return personDetectorPipelineBuilder(
        fromPersonDetectorTriggerEvent,
        bus = parameters.bus,
        personDetectorModelIdentifier = parameters.personDetectorModelIdentifier,
        maxFramesPerSecond = parameters.maxFramesPerSecond,
        personDetectorThreshold = parameters.personDetectorThreshold,
        maxConcurrency = parameters.maxConcurrency,
        nonMaximumSuppressionIouThreshold = parameters.nonMaximumSuppressionIouThreshold,
        wasTriggeredFromPose2DCoordinator = true,
    )
        .build(
            name = "PersonDetector",
            withStatistics = parameters.withStatistics,
        )
}

/**
 * Shared processing chain behind both entry functions; the caller supplies the source stage and
 * builds the returned builder. A nonMaximumSuppressionIouThreshold of 1 or more skips suppression
 * entirely.
 */
internal fun personDetectorPipelineBuilder(
    fromPersonDetectorTriggerEvent: PipelineBuilder<PersonDetectorTriggerEvent, Nothing?>,
    bus: TypeDispatcher,
    personDetectorModelIdentifier: PersonDetectionModel,
    maxFramesPerSecond: Int,
    personDetectorThreshold: Float? = null,
    maxConcurrency: Int = 1,
    nonMaximumSuppressionIouThreshold: Float,
    publishPersonDetectorResult: Boolean = false,
    wasTriggeredFromPose2DCoordinator: Boolean = false,
): PipelineBuilder<UntrackedPersonDetectorResult, PersonLocalizationContext> {
    // Loaded once, when the chain is built; the same input descriptions go into every frame's
    // context.
    @Suppress("UNCHECKED_CAST")
    val personModelImageInputDescriptions =
        personDetectorModelIdentifier.load().descriptionModel.inputs as Map<String, ImageFeatureDescription>
    // One post-processor serves all frames of this pipeline and is disposed along with it if it
    // implements Disposable.
    val postprocessor: IPersonDetectorPostProcessing =
        personDetectorModelIdentifier.getPostProcessor(personDetectorThreshold)
    // Delegated to threadSafe because the context step reads and clears it for each frame; it is
    // only cleared on iOS, so on other platforms it stays true.
    var firstFrame by threadSafe(true)
    // The order of steps matters. The trigger event is kept as context so the later context step
    // can read its triggerType and processingHint. Frames without an image are filtered out before
    // the image!! unwrap. Throttling runs after out-of-order filtering, so only in-order frames
    // count against the rate. Later lambdas read camera, rotation, regionOfInterest and timestamp
    // from the PersonLocalizationContext built here.
    return fromPersonDetectorTriggerEvent
        .onDispose { if (postprocessor is Disposable) postprocessor.dispose() }
        .context { input -> input }
        .map { input -> input.frame }
        .filterOutOfOrder()
        .eventThrottleFps(maxFramesPerSecond)
        .filter { frame -> frame.image != null }
        .context { frame ->
            val rotation: Rotation?
            if (platform == Platform.IOS && firstFrame) {
                // On iOS the first frame is forced to a 90 degree rotation
                firstFrame = false
                rotation = Rotation.Rotate90Degree
            } else {
                // On other platforms, and on later iOS frames, the frame's own rotation is used,
                // which may be null.
                rotation = frame.rotation
            }
            // The trigger type and hint come from the trigger event set as context earlier; the
            // rotation, target image format and fit for the model input travel with the frame so
            // that later steps can read them.
            PersonLocalizationContext(
                cameraFrame = frame,
                imageInputDescriptions = personModelImageInputDescriptions,
                rotation = rotation,
                to = personDetectorModelIdentifier.inputImageFormat,
                imageFit = personDetectorModelIdentifier.imageFit,
                triggerType = this.triggerType,
                processingHint = this.processingHint,
            )
        }
        .stats("PersonDetectorPipeline", maxFramesPerSecond)
        .map { frame -> frame.image!! }
        .convertScaleRotate()
        .visionFlexibleInput(
            personDetectorModelIdentifier.preferredRuntime(),
            maxConcurrency = maxConcurrency,
        )
        .map { result -> postprocessor.extractBoundingBoxes(result) }
        .map { personLocalizations ->
            transformNormalizedToGlobalImageCoordinates(personLocalizations, camera, rotation, regionOfInterest)
        }
        .mapIf(nonMaximumSuppressionIouThreshold < 1f) { personRects ->
            personRects.nonMaximumSuppression(nonMaximumSuppressionIouThreshold)
        }
        .map { personRects ->
            val result = PersonDetectorResult(
                persons = personRects,
                camera = camera,
                rotation = rotation,
                regionOfInterest = regionOfInterest,
                timestamp = timestamp,
            )
            // Runs inside the map, so the result is published once per processed frame, before the
            // untracked result is built.
            if (publishPersonDetectorResult) {
                bus.publish(PersonDetectorResult::class, result)
            }
            // isPreliminary is true only for SendResultToPoseRoi triggers.
            UntrackedPersonDetectorResult(
                personDetectorResult = result,
                frame = cameraFrame,
                isPreliminary = triggerType == Pose2dTriggerType.SendResultToPoseRoi,
                processingHint = processingHint,
                timestamp = timestamp,
            )
        }
        .adaptIf(wasTriggeredFromPose2DCoordinator) {
            // The publish stage is added only when the pipeline was built from the trigger-event
            // entry.
            publish(bus, UntrackedPersonDetectorResult::class)
        }
}

/**
 * Performs non-maximum suppression on this list of detections.
 *
 * @param iouThreshold Intersection-over-Union (IoU) threshold at or above which a later detection
 * counts as overlapping the current one.
 * @return One detection per group of overlapping detections, the one with the largest box area.
 */
private fun List<PersonDetection2D>.nonMaximumSuppression(
    iouThreshold: Float,
): List<PersonDetection2D> {
    // Greedy pass: the first remaining detection is compared only with the detections after it,
    // not group members with each other. Example with threshold 0.5: for [A, B, C] with
    // IoU(A,B)=0.6 and IoU(A,C)=0.2, the group is {A, B} and the larger of the two is kept; C then
    // forms its own group, which gives two results.
    val result = mutableListOf<PersonDetection2D>()

    // Working copy, so the receiver list is left unchanged.
    val remaining = this.toMutableList()

    // Loop until all possible bounding boxes have been evaluated.
    var remainingIterator = remaining.listIterator()

    // Each pass removes at least the current detection, so the loop ends once remaining is empty.
    while (remainingIterator.hasNext()) {
        val bestBox = remainingIterator.next()

        // The current detection always belongs to its own group, so the group is never empty and
        // maxBy cannot throw.
        val overlappingBoxes = mutableListOf<PersonDetection2D>().also { it.add(bestBox) }

        // Collect the following detections that overlap the current one
        while (remainingIterator.hasNext()) {
            val nextBox = remainingIterator.next()
            val iou = bestBox.rect.iou(nextBox.rect)
            if (iou >= iouThreshold) {
                overlappingBoxes.add(nextBox)
            }
        }

        // Keep the detection with the largest box area of the group.
        result.add(overlappingBoxes.maxBy { it.rect.width * it.rect.height })

        // Remove the whole group from the remaining detections.
        remaining.removeAll(overlappingBoxes)

        // Reassign pointer to the start of remaining list for subsequent iteration.
        remainingIterator = remaining.listIterator()
    }

    // Results appear in the order their groups were started, not sorted by area or score.
    return result
}
