/*
 * Builds a 2D pose-detection pipeline driven by PoseTriggerEvent messages taken from the
 * parameters' bus. Each trigger becomes a PoseContext that carries either the region-of-interest
 * model or the full-frame model, together with that model's input descriptions, post-processor and
 * runtime. One branch republishes the context's regions as RegionsOfInterest. The main branch
 * batches scaled and rotated images, runs inference, optionally suppresses overlapping poses and
 * sorts them, then publishes UntrackedPose2dResult. The firstFrame flag is state shared across
 * triggers, and both post-processors live as long as the pipeline source.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.RegionsOfInterest
import com.rennorel.engine.analytics.pose.internal.convertScaleRotateToBatchImages
import com.rennorel.engine.analytics.pose.internal.getMutableLandmarksAndContours
import com.rennorel.engine.analytics.pose.internal.visionFlexibleInput
import com.rennorel.engine.analytics.pose.internal.getSortedLandmarksAndContours
import com.rennorel.engine.analytics.pose.internal.nonMaximumSuppression
import com.rennorel.engine.analytics.pose.internal.PoseContext
import com.rennorel.engine.analytics.pose.internal.PoseRelevance
import com.rennorel.engine.analytics.pose.internal.toRegionOfInterest
import com.rennorel.engine.analytics.pose.models.getPostProcessor
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.device.Platform
import com.rennorel.engine.device.platform
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.MLRuntime
import com.rennorel.engine.ml.preferredRuntime
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.map
import com.rennorel.engine.pipeline.notNull
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.withAvailableImage
import com.rennorel.engine.pipeline.internal.TypedPublisherSink

const val POSE_TRACE_SCOPE = "POSE"

/**
 * The built pipeline is named "pose2dRoiPipeline", and statistics are collected according to
 * parameters.withStatistics.
 */
fun pose2dPipeline(parameters: PosePipelineParameters): Pipeline {
    return pose2dPipelineBuilder(parameters).build("pose2dRoiPipeline", parameters.withStatistics)
}

/**
 * Returns the unbuilt builder so that callers can still attach stages or choose build options
 * before calling build.
 */
internal fun pose2dPipelineBuilder(parameters: PosePipelineParameters): PipelineBuilder<
    UntrackedPose2dResult, PoseContext
    > {
    val logger = Logger("Pose2DAnalytics.Pose2dPipeline")
    // The runtime chosen here supplies the full-frame input descriptions, and its runtime type
    // decides the initial value of firstFrame.
    val runtimePoseModelForFullFrame = parameters.poseModelForFullFrame.preferredRuntime()

    // The cast is unchecked because of generic erasure, so an input that is not an
    // ImageFeatureDescription only fails when one of its values is read as that type.
    val poseFullScreenInferenceDescription =
        runtimePoseModelForFullFrame.model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    val poseFullScreenPostProcessor = parameters.poseModelForFullFrame.getPostProcessor(
        runtimePoseModelForFullFrame, parameters.enablePersonSegmentation
    )

    // The ROI model gets its own runtime and post-processor, so the two models never share
    // processing state.
    val runtimePoseModelForRegionOfInterest = parameters.poseModelForRegionOfInterest.preferredRuntime()
    val poseRoiInferenceDescription =
        runtimePoseModelForRegionOfInterest.model.descriptionModel.inputs as Map<String, ImageFeatureDescription>
    val poseRoiPostProcessor = parameters.poseModelForRegionOfInterest.getPostProcessor(
        runtimePoseModelForRegionOfInterest, parameters.enablePersonSegmentation
    )

    // The unit rectangle (0, 0, 1, 1) covers the whole frame in normalized coordinates, and
    // sorting uses it as the reference area.
    val poseRelevance = PoseRelevance(
        make_rect(0f, 0f, 1f, 1f), parameters.sortPosesBy
    )

    // When sorting is DISABLE, the sorting stage below passes poses through unchanged.
    val sortPoses = parameters.sortPosesBy != PoseRelevance.TypeIdentifier.DISABLE

    // With a CoreML runtime, the first frame on iOS is processed with a fixed 90° rotation.
    var firstFrame by threadSafe(runtimePoseModelForFullFrame.model.runtime.type == MLRuntime.Type.CoreML)

    // A value of 1 gives a serial queue, and any value of 2 or more gives a concurrent queue of
    // that width. A value of 0 or a negative value throws IllegalStateException while the pipeline
    // is being built, not later while frames are processed.
    val queue: DispatchQueue = when(parameters.maxConcurrency) {
        1 -> DispatchQueue.serialQueue("PosePipeline")
        in 2..Int.MAX_VALUE -> DispatchQueue.concurrentQueue("PosePipeline", parameters.maxConcurrency)
        else -> error("Invalid queue parameters singleThread=false mainThread=false maxConcurrency=${parameters.maxConcurrency}")
    }
    // The maxQueueSize setting is passed to the source of trigger events, and the queue chosen
    // above is where context creation runs.
    val poseContext = from(PoseTriggerEvent::class, parameters.bus, queue, parameters.maxQueueSize, false)
        .onDispose {
            // The post-processors are created once per builder and shared by every frame, so they
            // are released only when the pipeline source is disposed.
            poseFullScreenPostProcessor.dispose()
            poseRoiPostProcessor.dispose()
        }
        .withAvailableImage { _, trigger -> trigger.frame.image }
        .context { (frame, regions, triggerType, processingHint) ->
            val rotation = if (platform == Platform.IOS && firstFrame) {
                // Clearing the flag right after the first read limits the forced rotation to a
                // single frame.
                firstFrame = false
                Rotation.Rotate90Degree
            } else {
                // On any platform other than iOS, and on every later frame, a non-null override
                // replaces the rotation reported by the frame.
                parameters.imageRotationOverride ?: frame.rotation
            }

            // Regions of interest use the ROI model, otherwise the full frame model runs once
            if (regions.isNotEmpty()) PoseContext(
                frame = frame,
                regionsOfInterest = regions,
                poseModel = parameters.poseModelForRegionOfInterest,
                triggerType = triggerType,
                maxNumberOfProcessedRegionsPerFrame = parameters.maxNumberOfProcessedRegionsPerFrame,
                mergeRegionsOfInterestIntoOne = parameters.mergeRegionsOfInterestIntoOne,
                imageInputDescriptions = poseRoiInferenceDescription,
                rotation = rotation,
                poseProcessor = poseRoiPostProcessor,
                runtime = runtimePoseModelForRegionOfInterest,
                processingHint = processingHint,
                processedFullFrame = false
            )
            else PoseContext(
                frame = frame,
                regionsOfInterest = emptyList(),
                poseModel = parameters.poseModelForFullFrame,
                triggerType = triggerType,
                maxNumberOfProcessedRegionsPerFrame = 1,
                imageInputDescriptions = poseFullScreenInferenceDescription,
                rotation = rotation,
                poseProcessor = poseFullScreenPostProcessor,
                runtime = runtimePoseModelForFullFrame,
                processingHint = processingHint,
                processedFullFrame = true
            )
        }


    // This side branch is fed by the context stage alone, so it republishes the regions before
    // inference starts and independently of it.
    poseContext
        .current
        .map {
            // Regions are grouped by model input size, and the grouping is flattened here. For
            // example, groups of 2 and 1 regions become a single list of 3 converted regions.
            RegionsOfInterest(
                rois = regionsOfInterestByModelInputSize.values
                    .flatMap { roi -> roi.map { it.toRegionOfInterest() } },
                camera = camera,
                timestamp = timestamp,
            )
        }
        .notNull()
        .subscribe(TypedPublisherSink(
            type = RegionsOfInterest::class,
            bus = parameters.bus,
        ))

    // This main branch runs from the same context as the branch above, and every stage after it
    // can read the context fields frame, regionsOfInterest, rotation, triggerType, processingHint
    // and timestamp.
    val poseDetectionPipeline = poseContext
        .map {
                // A context whose frame has no image throws IllegalArgumentException at this
                // point.
                requireNotNull(frame.image)
            }
        .stats("Pose2dPipeline", parameters.framesPerSecond)
        .convertScaleRotateToBatchImages(statisticsName = "convertScaleRotateToBatchImagesPose")
        .visionFlexibleInput(
            runtimePoseModelForFullFrame.model,
            maxBatches = parameters.maxNumberOfProcessedRegionsPerFrame,
            maxConcurrency = parameters.maxConcurrency,
        )
        .getMutableLandmarksAndContours()
        .mapIf(parameters.nonMaximumSuppressionTorsoPointDistanceThreshold != 0.0f) { landmarksAndContours ->
            logger.verbose {
                "Found ${landmarksAndContours.landmarks.numObjects} poses"
            }
            // A threshold of 0.0 skips this stage completely. Otherwise the regions are first
            // converted to camera coordinates with the frame's camera before suppression uses
            // them.
            landmarksAndContours.nonMaximumSuppression(
                parameters.nonMaximumSuppressionTorsoPointDistanceThreshold,
                regionsOfInterest.map { it.roi.toCameraCoordinates(frame.camera) }
            )
        }
        .mapIf(sortPoses) { landmarksAndContours ->
            landmarksAndContours.getSortedLandmarksAndContours(
                poseRelevance,
                frame.camera
            )
        }
        .map { landmarksAndContours ->
            logger.verbose {
                "Publishing UntrackedPose2dResult with ${landmarksAndContours.landmarks.numObjects} poses"
            }
            // isPreliminary is true only for the SendResultToPoseRoi trigger type.
            // processedFullFrame is true only when no regions were given and the full-frame model
            // ran.
            UntrackedPose2dResult(
                KeyPointPose2dResult(
                    landmarks = landmarksAndContours.landmarks,
                    contours = landmarksAndContours.personContours,
                    emptyList(),
                    camera = frame.camera,
                    rotation = rotation,
                    timestamp = timestamp,
                    regionsOfInterest = regionsOfInterest.map { it.roi },
                ),
                frame = frame,
                isPreliminary = triggerType == Pose2dTriggerType.SendResultToPoseRoi,
                processingHint = processingHint,
                timestamp = timestamp,
                processedFullFrame = processedFullFrame,
            )
        }.also { _, result ->
            // Flag 4 marks landmarks given in camera coordinates
            require((result.pose2dResult.landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera) {
                "landmarks are by contract published in camera coordinates"
            }
        }

    // Publishing registers the results on the same bus that delivers the triggers, typed as
    // UntrackedPose2dResult.
    return poseDetectionPipeline
        .publish(parameters.bus, UntrackedPose2dResult::class)
}
