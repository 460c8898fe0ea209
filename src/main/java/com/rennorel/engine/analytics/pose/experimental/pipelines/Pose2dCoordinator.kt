package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PoseTracklets
import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.from

/**
 * Pipeline that extracts regions of interest from tracklets and triggers the full frame
 * and region of interest processing for each incoming frame.
 *
 * @param bus TypeDispatcher used for publishing/subscribing outputs
 * @param pose2dCoordinatorParameters Registry of arbitrary parameters that influence the behavior of this pipeline
 * @param maxQueueSize Maximum queue size for incoming frames from the camera
 * @return A configured pipeline that can be attached to the camera
 */
fun pose2dCoordinatorPipeline(
    bus: TypeDispatcher,
    pose2dCoordinatorParameters: Pose2dCoordinatorParameters,
    maxQueueSize: Int,
): Pipeline {
    // Decides when the full frame has to be processed
    val runChecker = FullFrameRunChecker(
        pose2dCoordinatorParameters.alwaysProcessFullFrame,
        pose2dCoordinatorParameters.runPeriodicallyAfterSeconds,
        pose2dCoordinatorParameters.poseSeekingModeDuration,
        pose2dCoordinatorParameters.poseSeekingModeFrameModulo,
    )
    // Other members of pose2dCoordinatorParameters
    val runFullFrameIfRoiTooLarge = pose2dCoordinatorParameters.runFullFrameIfRoiTooLarge
    // Full frame results are only used for tracking
    val personDetectionUsage = Pose2dTriggerType.UseResultForTracking
    val fullFramePoseUsage = Pose2dTriggerType.UseResultForTracking
    val maxNumberOfProcessedRegionsPerFrame = pose2dCoordinatorParameters.maxNumberOfProcessedRegionsPerFrame
    val personTrackingMode = pose2dCoordinatorParameters.personTrackingMode
    // Throws at pipeline construction if person tracking mode is requested, before any queue or
    // subscriber is created.
    require(!personTrackingMode) { "personTrackingMode is not implemented yet" }
    val fullFrameRunPureTrack = personDetectionUsage == Pose2dTriggerType.UseResultForTracking && fullFramePoseUsage == Pose2dTriggerType.UseResultForTracking
    // Throws if either full-frame usage above is changed to anything other than
    // UseResultForTracking.
    require(fullFrameRunPureTrack) { "Refinement of poses on the same image is currently not supported" }

    // Frames and tracklets are both delivered on this one queue, so each frame is mapped serially
    // against the latest tracklets.
    val queue = DispatchQueue.singleThreadQueue("Pose2dCoordinator")
    val frameSubscriber = from(CameraFrame::class, bus, queue, maxQueueSize, false)
    // Join to obtain latest available tracklets
    @Suppress("UNCHECKED_CAST")
    val trackletSubscriber = frameSubscriber
        .join(
            from(PoseTracklets::class, bus, frameSubscriber.queue),
            LatestAvailableCombiner(),
            { _: Any?, _: Nothing? -> null },
        ) as PipelineBuilder<Pair<CameraFrame, PoseTracklets?>, Nothing?>
    // Frames without an image are dropped here; tracklets are null when none are available, which
    // yields no regions below.
    return trackletSubscriber
        .filter { (frame, _) -> frame.image != null }
        .map { (frame, tracklets) ->
            // Extract regions of interest
            val regionsOfInterest: List<RegionOfInterest> = if (!pose2dCoordinatorParameters.useAdaptiveRegionOfInterest) {
                emptyList()
            } else {
                // Take regions of interest and clip to maxNumberOfProcessedRegionsPerFrame
                var regionsOfInterestUnfiltered = tracklets?.getRegionsOfInterest(
                    maxNumberOfProcessedRegionsPerFrame,
                ) ?: emptyList()

                // If any region covers more than the given fraction of the full frame, skip ROI
                if (!(runFullFrameIfRoiTooLarge < 0.0f)) {
                    // A negative fraction disables this check. For example, a 640x480 camera at
                    // 0.5 gives a threshold of 153600 pixels.
                    val threshold = frame.camera.imageDimension.width * frame.camera.imageDimension.height * runFullFrameIfRoiTooLarge
                    if (regionsOfInterestUnfiltered.any { it.roi.scale(frame.camera.imageDimension).area > threshold }) {
                        // One oversized region discards all regions, so this frame gets no ROI
                        // processing.
                        regionsOfInterestUnfiltered = emptyList()
                    }
                }
                regionsOfInterestUnfiltered
            }

            val roiAvailable = regionsOfInterest.isNotEmpty()
            // The run checker decides whether the full frame is processed
            val fullFrameCheck = runChecker.shouldContinue(frame, tracklets, regionsOfInterest)
            // Roi is the fallback hint. With no regions and no full-frame run, no event is
            // published for this frame.
            val processingHint = when {
                roiAvailable && fullFrameCheck -> FrameProcessingType.RoiAndFull
                fullFrameCheck -> FrameProcessingType.Full
                else -> FrameProcessingType.Roi
            }
            // Full frame processor: only when fullFrameCheck passes
            if (fullFrameCheck) {
                // Processor types other than PERSONBOX and POSE publish no full-frame event.
                when (pose2dCoordinatorParameters.fullFramePoseProcessorType) {
                    FullFramePoseProcessorType.PERSONBOX -> {
                        bus.publish(PersonDetectorTriggerEvent::class, PersonDetectorTriggerEvent(frame, personDetectionUsage, processingHint))
                    }
                    FullFramePoseProcessorType.POSE -> {
                        bus.publish(PoseTriggerEvent::class, PoseTriggerEvent(frame, emptyList(), fullFramePoseUsage, processingHint))
                    }
                    else -> {}
                }
            }
            // ROI pose processor: only when regions are available
            if (roiAvailable) {
                // When the full-frame check also passed, this is a second event for the same
                // frame, and both carry the RoiAndFull hint.
                bus.publish(PoseTriggerEvent::class, PoseTriggerEvent(frame, regionsOfInterest, Pose2dTriggerType.UseResultForTracking, processingHint))
            }
        }.build("Pose2dCoordinator")
}
