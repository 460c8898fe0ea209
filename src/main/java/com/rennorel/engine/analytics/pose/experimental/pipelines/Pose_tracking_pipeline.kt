package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PersonDetectorResult
import com.rennorel.engine.analytics.pose.PoseTracklets
import com.rennorel.engine.analytics.pose.RoiFromPoseTrackParameters
import com.rennorel.engine.analytics.pose.TrackablePosePrediction2d
import com.rennorel.engine.analytics.pose.TrackedPoseLocation2d
import com.rennorel.engine.analytics.pose.calculateRelevanceScoreForEachTrack
import com.rennorel.engine.analytics.pose.sortTracks
import com.rennorel.engine.analytics.pose.toPoseTracklet
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getBoundingBox
import com.rennorel.engine.analytics.tracking.AverageLastNValueStatistics
import com.rennorel.engine.analytics.tracking.AverageValueStatistics
import com.rennorel.engine.analytics.tracking.BestTrackParameters
import com.rennorel.engine.analytics.tracking.DetectionType
import com.rennorel.engine.analytics.tracking.MOTParameters
import com.rennorel.engine.analytics.tracking.MultiObjectTracker
import com.rennorel.engine.analytics.tracking.Track
import com.rennorel.engine.analytics.tracking.TrackLastUpdateFilter
import com.rennorel.engine.analytics.tracking.TrackLengthFilter
import com.rennorel.engine.analytics.tracking.TrackletFilterContext
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicDouble
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.fromAnyOf
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.time.millis
import com.rennorel.engine.trace.TraceId

const val POSETRACKING_TRACE_SCOPE = "POSETRACKING"

/**
 * Builds the pose tracking pipeline. Untracked pose or person detector results from the bus are
 * filtered by timestamp and fed into a multi-object tracker. The resulting tracks are ranked and
 * the best ones chosen. The pipeline then either publishes PoseTracklets or, when the context sets
 * triggerPoseAfterTracking, a PoseTriggerEvent with regions of interest. An
 * amountOfRequestedTracks of zero or less keeps every relevant track.
 */
fun poseTrackingPipeline(
    bus: TypeDispatcher,
    motParameters: MOTParameters<TrackablePosePrediction2d, TrackedPoseLocation2d>,
    relevantTrackParameters: BestTrackParameters<TrackablePosePrediction2d, TrackedPoseLocation2d>,
    amountOfRequestedTracks: Int,
    roiFromPoseTrackParameters: RoiFromPoseTrackParameters,
    maxNumberOfProcessedRegionsPerFrame: Int,
    publishPersonDetectorResult: Boolean = false,
    withStatistics: Boolean = false,
): Pipeline {
    val logger = Logger("Pose2DAnalytics.PoseTracking")

    // Factory passed to threadLocalContext. Each call builds a new tracker and an empty selection
    // state (no previous best ids, last update at 0), so contexts made by it share no tracker
    // state. Confidence is averaged over the last 5 values, while the other statistics average all
    // values added.
    val localContextProducer = {
        ThreadLocalPoseTrackingContext(
            multiObjTracker = MultiObjectTracker<TrackablePosePrediction2d, TrackedPoseLocation2d>(
                averageLowestKneeStatistics = AverageValueStatistics(),
                averageTorsoHeightStatistics = AverageValueStatistics(),
                averageTorsoCenterToImageCenterDistanceStatistics = AverageValueStatistics(),
                averageConfidenceStatistics = AverageLastNValueStatistics(5),
                maxDetectionLiveTime = motParameters.maxDetectionLiveTime,
                assignmentMethod = motParameters.assignmentMethod,
                useQuantileMatchingThreshold = motParameters.useQuantileMatchingThreshold,
                removeShortAndLatelyNotUpdatedTracks = motParameters.removeShortAndLatelyNotUpdatedTracks,
                motionModelFactory = motParameters.motionModelFactory,
                distanceThreshold = motParameters.distanceThreshold,
                quantizationFactor = motParameters.quantizationFactor
            ),
            relevantTrackSelectionContext = RelevantTrackSelectionContext(
                trackletFilters = listOf(
                    TrackLengthFilter(relevantTrackParameters.trackMinLength),
                    TrackLastUpdateFilter(relevantTrackParameters.dontSelectTracksOlder),
                ),
                lastBestTrackIds = longArrayOf(),
                lastBestTrackUpdate = 0L
            )
        )
    }
    // Queue on which the builder stages are dispatched; the tracker and selection state below are
    // mutated in place by every item.
    val queue = DispatchQueue.singleThreadQueue("MultiPoseTracker")

    // Each item is a pair of which the code expects one side to be non-null. The trace and context
    // steps use !! on the second side when the first is null.
    val pipelineBuilder = fromAnyOf(
            UntrackedPose2dResult::class,
            UntrackedPersonDetectorResult::class,
            bus,
            queue,
            -1,
            false
        )
        .threadLocalContext(localContextProducer)
        .filterOutOfOrderForPoseTracker()
        .trace {
            // Takes the timestamp from whichever result is present, preferring the pose result.
            TraceId(
                it.first?.timestamp ?: it.second!!.timestamp,
                "POSE",
                "Pose Tracking"
            )
        }
        .context { (untrackedPoseResult, untrackedPersonResult) ->
            if (untrackedPoseResult != null) {
                // When both sides are set, the pose result wins and its camera, timestamp, hint
                // and frame describe this item.
                PoseTrackingContext(
                    this,
                    untrackedPoseResult.pose2dResult.camera,
                    untrackedPoseResult.timestamp,
                    untrackedPoseResult.isPreliminary,
                    untrackedPoseResult.processingHint,
                    untrackedPoseResult.frame
                )
            } else {
                PoseTrackingContext(
                    this,
                    untrackedPersonResult!!.personDetectorResult.camera,
                    untrackedPersonResult.timestamp,
                    untrackedPersonResult.isPreliminary,
                    untrackedPersonResult.processingHint,
                    untrackedPersonResult.frame
                )
            }
        }
        .stats("PoseTracking", 30)
        .map { detectionsResult ->
            val ctx = this
            logger.debug { "Starting pose tracking for ${ctx.timestamp}" }

            val tracks = if (detectionsResult.first != null) {
                val pose2dResult = detectionsResult.first!!.pose2dResult
                logger.verbose { "Got an UntrackedPose2dResult with ${pose2dResult.landmarks.numObjects} poses" }

                // True only for the full-frame pass of a RoiAndFull frame. The tracker receives
                // this flag so that pass can refresh tracks at a timestamp it has already seen.
                var updateTrackedPoseResult =
                    (detectionsResult.first!!.processingHint == FrameProcessingType.RoiAndFull) && detectionsResult.first!!.processedFullFrame

                val trackableDetections = pose2dResult.toListOfTrackablePosePrediction2d()
                logger.verbose { "trackableDetections.size = ${trackableDetections.size}" }

                ctx.multiObjTracker.update(detectionsResult.first!!.timestamp, trackableDetections, updateTrackedPoseResult)
            } else if (detectionsResult.second != null) {
                logger.verbose {
                    val personDetectorResult = detectionsResult.second!!.personDetectorResult
                    "Got a PersonDetectorResult with ${personDetectorResult.persons.size} persons"
                }
                val trackableDetections = detectionsResult.second!!.personDetectorResult.toListOfTrackablePosePrediction2d()
                logger.verbose { "trackableDetections.size = ${trackableDetections.size}" }

                val updateTrackedPoseResult =
                    (detectionsResult.second!!.processingHint == FrameProcessingType.RoiAndFull) && detectionsResult.second!!.processedFullFrame
                ctx.multiObjTracker.update(detectionsResult.second!!.timestamp, trackableDetections, updateTrackedPoseResult)
            } else {
                // Neither side set: the null travels through the next map unchanged and is dropped
                // by filterNotNull.
                return@map null
            }

            logger.verbose { "tracks.size: ${tracks.size}, ${tracks}"}

            // Update statistics of tracks
            val trackletFilterContext = TrackletFilterContext(
                camera = ctx.camera,
                currentTime = ctx.timestamp,
                lastTrackIds = ctx.relevantTrackSelectionContext.lastBestTrackIds
            )
            // Only tracks holding a pose at the current timestamp add to their statistics.
            // findLast takes the newest such entry, so tracks not matched this frame keep their
            // averages unchanged.
            for(track in tracks) {
                val trackedPose = track.noisyTrajectory.findLast { it.timestamp == ctx.timestamp }
                if (trackedPose != null) {
                    trackedPose.normalizedLowestKneePoint?.let {
                        track.averageLowestKneeStatistics?.add(it)
                    }
                    trackedPose.normalizedTorsoHeight?.let {
                        track.averageTorsoHeightStatistics?.add(it)
                    }
                    track.averageTorsoCenterToImageCenterDistanceStatistics?.add(trackedPose.normalizedHorizontalDistanceToImageCenter)
                }
            }

            // Filter old tracks that didn't get data anymore
            val (relevantTracks, removedTracks) = tracks.partition { track ->
                ctx.relevantTrackSelectionContext.trackletFilters.all {
                    it.filter(track, trackletFilterContext)
                }
            }

            // Rejected tracks are split into those still updated this frame, which are passed to
            // the relevance scoring, and stale ones, which are only reported in the output.
            val (lastTracks, oldTracks) = removedTracks.partition { track ->  track.lastUpdate == ctx.timestamp }

            // Calculate relevance score for each track
            val trackRelevance = calculateRelevanceScoreForEachTrack(
                unsortedTracklets = relevantTracks,
                trackRelevanceWeights = relevantTrackParameters.trackRelevanceWeights,
                lastRelevantTrackIds = ctx.relevantTrackSelectionContext.lastBestTrackIds,
                notRelevantButUpdatedTracklets = lastTracks)

            val relevantSorted = sortTracks(relevantTracks, trackRelevance)

            // Only the top tracks are relevant: up to the number of requested tracks.
            // While the stable relevant tracks time is not reached, the previous best tracks are kept.

            var bestRelevantTracks: List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>>
            // For example, 5 sorted tracks and amountOfRequestedTracks 2 give the top 2. A value
            // of 0 or less keeps all 5.
            if(amountOfRequestedTracks > 0)
                bestRelevantTracks = relevantSorted.take(amountOfRequestedTracks)
            else
                bestRelevantTracks = relevantSorted

            val bestTrackIds = bestRelevantTracks.map { it.trackletID }.toLongArray()
            // This block keeps the selection stable. Example with stableRelevantTracksTime 500,
            // last update 1000 and ids [3,7]: at 1200 the new best [3,9] differ and 200 < 500, so
            // only track 3 is kept. If [3,9] are still best at 1500, then 500 >= 500, so [3,9] are
            // stored and the update time becomes 1500. An unchanged id set only refreshes the
            // update time.
            if(relevantTrackParameters.stableRelevantTracksTime > 0) {
                if(ctx.relevantTrackSelectionContext.lastBestTrackIds.contentEquals(bestTrackIds)) {
                    ctx.relevantTrackSelectionContext.lastBestTrackUpdate = ctx.timestamp.millis
                }
                else {
                    if(ctx.timestamp.millis - ctx.relevantTrackSelectionContext.lastBestTrackUpdate >= relevantTrackParameters.stableRelevantTracksTime) {
                        ctx.relevantTrackSelectionContext.lastBestTrackUpdate = ctx.timestamp.millis
                        ctx.relevantTrackSelectionContext.lastBestTrackIds = bestTrackIds
                    }
                    else {
                        // With no stored ids there is nothing to hold on to, so the new best
                        // tracks pass through. They are not stored, so they are accepted on the
                        // next check once the stable time has passed since the last update.
                        bestRelevantTracks = if(ctx.relevantTrackSelectionContext.lastBestTrackIds.isEmpty())
                            bestRelevantTracks
                        else
                            bestRelevantTracks.filter { it.trackletID in ctx.relevantTrackSelectionContext.lastBestTrackIds }
                    }
                }
            }

            // The pose result is republished only for pose input outside trigger mode, and not for
            // the full-frame pass of a RoiAndFull frame.
            if(detectionsResult.first != null && !ctx.triggerPoseAfterTracking && (detectionsResult.first!!.processingHint != FrameProcessingType.RoiAndFull || !detectionsResult.first!!.processedFullFrame)) {
                val pose2dResult = detectionsResult.first!!.pose2dResult
                val updatedLandmarks = pose2dResult.landmarks.toMutableLandmarks()
                val trackIds = mutableListOf<Int>()
                val keyPointTrackScores = mutableListOf<Float>()
                // Every track whose newest trajectory entry belongs to this frame writes its id as
                // the label of the landmark object it was matched to. Tracks built from person
                // detections carry no object index and are skipped.
                tracks.forEach { track ->
                    val trackablePosePrediction2d = track.noisyTrajectory.last()
                    if (trackablePosePrediction2d.timestamp == ctx.timestamp) {
                        trackablePosePrediction2d.landmarksObjectIdx?.let { idx ->
                            // Store the track id as label of the landmark object
                            val property = LandmarkObjectProperty.Label
                            // The flat header index is objectHeaderOffset + idx *
                            // objectHeaderStride + property offset. For example, offset 0, stride
                            // 8, label offset 2 and idx 3 give 26. The Long id is narrowed to Int
                            // and stored as a Float.
                            updatedLandmarks.storage[updatedLandmarks.objectHeaderOffset + idx * updatedLandmarks.objectHeaderStride + property.offset] =
                                track.trackletID.toInt().toFloat()
                        }
                    }
                }
                // trackIds and keyPointTrackScores are filled in the same step, so their positions
                // match. A best track with no ranking entry gets a score of 0.
                bestRelevantTracks.forEach { track ->
                    val trackablePosePrediction2d = track.noisyTrajectory.last()
                    trackablePosePrediction2d.landmarksObjectIdx?.takeIf { trackablePosePrediction2d.timestamp == ctx.timestamp }?.let { idx ->
                        trackIds.add(idx)

                        val ranking  = trackRelevance[track.trackletID]

                        keyPointTrackScores.add(ranking?.confidence ?: 0.0f)
                    }
                }

                // activeTracks lists every relevant id in relevance order, while
                // relevantObjectIndices holds only the best tracks matched this frame.
                val updatedKeyPointPoseResult = pose2dResult.copy(
                    landmarks = updatedLandmarks,
                    activeTracks = relevantSorted.map { it.trackletID.toInt() },
                    relevantPersonSelectionConfidence = keyPointTrackScores,
                    relevantObjectIndices = trackIds
                )
                bus.publish(KeyPointPose2dResult::class, updatedKeyPointPoseResult)
            }

            // Person detector input is forwarded unchanged when requested, except in trigger mode.
            if(publishPersonDetectorResult && detectionsResult.second != null && !ctx.triggerPoseAfterTracking) {
                bus.publish(PersonDetectorResult::class, detectionsResult.second!!.personDetectorResult)
            }

            // The tracklets come in three groups: relevant tracks in relevance order, then those
            // filtered out but updated this frame, then stale tracks. relevanceSorting lists only
            // the relevant ids, so the first entries of poseTracklets line up with it.
            PoseTracklets(
                timestamp = ctx.timestamp,
                poseTracklets = relevantSorted.map { it.toPoseTracklet(roiFromPoseTrackParameters) }
                    .plus(lastTracks.map { it.toPoseTracklet(roiFromPoseTrackParameters) })
                    .plus(oldTracks.map { it.toPoseTracklet(roiFromPoseTrackParameters) }),
                relevanceSorting = relevantSorted.map { it.trackletID },
                camera = ctx.camera
            )
        }
        .map { tracklets ->
            // Hand the regions of interest to the pose detector instead of publishing the tracklets
            if (triggerPoseAfterTracking && tracklets != null) {
                // In trigger mode the tracklets become at most maxNumberOfProcessedRegionsPerFrame
                // regions for the pose detector. The event asks that its result be used for
                // tracking, which closes the loop back into this pipeline. Returning null makes
                // filterNotNull drop the tracklets so they are not published.
                val regionsOfInterest = tracklets.getRegionsOfInterest(maxNumberOfProcessedRegionsPerFrame)
                bus.publish(
                    PoseTriggerEvent::class,
                    PoseTriggerEvent(frame, regionsOfInterest, Pose2dTriggerType.UseResultForTracking, FrameProcessingType.Roi)
                )
                null
            } else {
                tracklets
            }
        }
        .filterNotNull()
        .publish(bus, PoseTracklets::class)

    // The name and statistics flag go to the built pipeline; the stage statistics above use a
    // window of 30.
    return pipelineBuilder.build("PoseTracker", withStatistics)
}

/**
 * Drops stale input. lastTimestamp is created once per call, so every item passing this stage
 * shares it.
 */
private fun <T : Pair<UntrackedPose2dResult?, UntrackedPersonDetectorResult?>> PipelineBuilder<T, ThreadLocalPoseTrackingContext>.filterOutOfOrderForPoseTracker() : PipelineBuilder<T, ThreadLocalPoseTrackingContext> {
    val lastTimestamp = AtomicDouble(Double.NEGATIVE_INFINITY)

    return this.filter { detectionsResult ->
        val prevTimestamp = lastTimestamp.value
        // If both sides are null the timestamp is negative infinity. That is never greater than
        // the stored value, and with a null hint it is never accepted.
        val timestamp = detectionsResult.first?.timestamp ?: detectionsResult.second?.timestamp ?: Double.NEGATIVE_INFINITY

        // With last accepted timestamp 10.0: 9.0 is rejected; 10.0 with hint RoiAndFull passes
        // without changing the stored value; 10.0 with any other hint is rejected; 11.0 passes and
        // is stored.
        val processingHint = detectionsResult.first?.processingHint
            ?: detectionsResult.second?.processingHint

        // If the timestamps are equal and the processing hint is full frame, it will be the tracks refreshed with the full detection results
        (timestamp == prevTimestamp && processingHint == FrameProcessingType.RoiAndFull)
        // Otherwise only strictly newer timestamps are accepted
        || (timestamp > prevTimestamp && lastTimestamp.compareAndSet(prevTimestamp, timestamp))
    }
}

/**
 * Turns each landmark object into one prediction, using the object score from its header slot and
 * a pixel-space bounding box.
 */
private fun KeyPointPose2dResult.toListOfTrackablePosePrediction2d(): List<TrackablePosePrediction2d> {
    return List<TrackablePosePrediction2d>(landmarks.numObjects) { objectIdx ->
        val scoreProperty = LandmarkObjectProperty.Score
        val objectScore = scoreProperty.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx + scoreProperty.offset]
        )
        // When no bounding box can be computed, the prediction covers the whole image.
        // landmarksObjectIdx keeps the link back to the landmark object so the tracking step can
        // later write the track id into it.
        return@List TrackablePosePrediction2d(
            timestamp = timestamp,
            confidence = objectScore.toFloat(),
            commonRect = getBoundingBox(getTransformedLandmarks(NamedCoordinateSystem.PIXEL), objectIdx)
                ?: make_rect(
                    0.0f,
                    0.0f,
                    camera.imageDimension.width.toFloat(),
                    camera.imageDimension.height.toFloat()
                ),
            rotation = rotation,
            landmarks = getTransformedLandmarks(NamedCoordinateSystem.PIXEL),
            landmarksObjectIdx = objectIdx,
            camera = camera,
            personDetection = null,
        )
    }
}

/**
 * Each detected person becomes a bounding-box prediction without landmarks. Its null
 * landmarksObjectIdx keeps such tracks out of the label writing and relevantObjectIndices above.
 */
private fun PersonDetectorResult.toListOfTrackablePosePrediction2d(): List<TrackablePosePrediction2d> {
    return this.persons.map { person ->
        return@map TrackablePosePrediction2d(
            timestamp, person.score,
            detectionType = DetectionType.BBOX, commonRect = person.rect, rotation = rotation,
            landmarks = null, landmarksObjectIdx = null,
            camera = camera, personDetection = person.rotatedRect
        )
    }
}
