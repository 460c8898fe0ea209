/*
 * Turns throttled 2D keypoint pose results from the bus into per-person presence verdicts, each
 * either valid or a not-found reason, and publishes them back to the bus as PosePresenceResult.
 * Each pose event is paired with the latest ComponentRuntimeUpdateEvent. Its landmarks are moved
 * into sky-up pixel space and measured per object. The results are then kept in a
 * timestamp-ordered sliding window. A final scan votes over that window for each personId and
 * compares the verdicts with the last emitted result. A result leaves the pipeline only when it
 * carries the current pose timestamp, so unchanged verdicts are suppressed.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PoseNotFoundReason
import com.rennorel.engine.analytics.pose.PosePresence
import com.rennorel.engine.analytics.pose.PosePresenceResult
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.allAreReliable
import com.rennorel.engine.analytics.pose.posecore.emptyLandmarks
import com.rennorel.engine.analytics.pose.posecore.getTransformToSkyUp
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.components.ComponentRuntimeUpdateEvent
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.binarySearch
import com.rennorel.engine.pipeline.asCollection
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.map
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scan
import com.rennorel.engine.pipeline.throttleFirst

import kotlin.math.max
import kotlin.math.min

/**
 * Builds the stages without starting them. maxChangeFrequency is in the same units as event
 * timestamps. minHeight and maxHeight are compared with the average pose height divided by the
 * sky-up image height. A heartbeatTimeout above zero forces a fresh result when the last one is
 * that old.
 */
fun posePresencePipelineBuilder(
    bus: TypeDispatcher,
    /**
     * Length of the time window over which the detected poses are aggregated.
     */
    maxChangeFrequency: Double,
    minHeight: Float?,
    maxHeight: Float?,
    heightJointsFilter: Set<KeyPoint>?,
    bodyToHeightJointsRatio: Float?,
    poseJointScoreFilterThreshold: Float,
    heartbeatTimeout: Double,
): PipelineBuilder<PosePresenceResult, Nothing?> {
    // Used only for verbose tracing of per-person heights and verdicts.
    val logger = Logger("PosePresence")

    // Every stage below runs on this one queue, so the scan state is only touched from a single
    // thread.
    val queue = DispatchQueue.singleThreadQueue("PosePresenceTracker")
    val pose2dEventInput =
        from(KeyPointPose2dResult::class, bus, queue, -1, false).throttleFirst(200)
    // Runtime updates are read on the pose input's queue, so the join sees both streams in one
    // order.
    val componentRuntimeUpdate = from(ComponentRuntimeUpdateEvent::class, bus, pose2dEventInput.queue)
    // The joined value is discarded as null. The pose fields travel in the context instead, where
    // later stages read them as latestPoseTimestamp, latestPoseRotation, latestPoseCamera,
    // latestPoseImageWidth, latestPoseImageHeight and componentRuntimeUpdate.
    val poses = pose2dEventInput.join(componentRuntimeUpdate, LatestAvailableCombiner()) { _, _ -> null }
        .context { (a, b) ->
            PosePresencePipelineContext(
                latestPoseTimestamp = a.timestamp,
                latestPoseRotation = a.rotation,
                latestPoseCamera = a.camera,
                latestPoseImageWidth = when (a.rotation) {
                    // A quarter turn swaps the axes, so a 1920x1080 camera rotated 90 degrees
                    // gives a sky-up width of 1080 and a height of 1920.
                    Rotation.Rotate90Degree, Rotation.Rotate270Degree -> a.camera.imageDimension.height
                    Rotation.Rotate0Degree, Rotation.Rotate180Degree -> a.camera.imageDimension.width
                }.toFloat(),
                latestPoseImageHeight = when (a.rotation) {
                    Rotation.Rotate90Degree, Rotation.Rotate270Degree -> a.camera.imageDimension.width
                    Rotation.Rotate0Degree, Rotation.Rotate180Degree -> a.camera.imageDimension.height
                }.toFloat(),
                componentRuntimeUpdate = b,
            )
        }
        .map { (a, _) ->
            // Transform the relevant landmarks into sky-up pixel coordinates
            if (a.relevantObjectIndices.isNotEmpty()) {
                val targetCoordinateSystem = NamedCoordinateSystem.PIXEL
                // The transform that rotates pixel coordinates so that the sky points up for this
                // camera and rotation.
                val skyUpToImage = getTransformToSkyUp(targetCoordinateSystem, a.camera, a.rotation)
                val transformedLandmarksView = a.getTransformedLandmarks(targetCoordinateSystem, a.relevantObjectIndices)
                // Left-multiplying applies the sky-up rotation after the view's existing transform
                // into pixels; reversing the order would rotate before the pixel mapping.
                transformedLandmarksView.transform = skyUpToImage * transformedLandmarksView.transform
                transformedLandmarksView
            } else {
                // A frame with no relevant object still emits, so the later stages keep seeing the
                // pose timestamps.
                emptyLandmarks(NamedCoordinateSystem.PIXEL)
            }
        }

    // The height-joint path is taken only when the joint set is non-null and non-empty and a ratio
    // is given; otherwise every landmark of an object is measured.
    val finalPoses = if (
        heightJointsFilter != null &&
        heightJointsFilter.isNotEmpty() &&
        bodyToHeightJointsRatio != null
    ) {
        // Converted once when the pipeline is built, not once per frame.
        val mappedHeightJoints = heightJointsFilter.map { it.toLandmarkDefinition() }.toTypedArray()
        poses
            .map { a ->
                (0 until a.numObjects).map { objectIdx ->
                    LandmarksWithHeight(
                        a,
                        objectIdx,
                        height = boundingHeight(
                            landmarks = a,
                            objectIdx = objectIdx,
                            heightJoints = mappedHeightJoints,
                            bodyToHeightJointsRatio = bodyToHeightJointsRatio,
                            scoreThreshold = poseJointScoreFilterThreshold,
                            width = latestPoseImageWidth,
                            height = latestPoseImageHeight,
                        )
                    )
                }
            }
    } else {
        // Measures each object over all of its landmark definitions, with no ratio scaling.
        poses
            .map { a ->
                (0 until a.numObjects).map { objectIdx ->
                    LandmarksWithHeight(
                        a,
                        objectIdx,
                        height = boundingHeight(
                            landmarks = a,
                            objectIdx = objectIdx,
                            scoreThreshold = poseJointScoreFilterThreshold,
                            width = latestPoseImageWidth,
                            height = latestPoseImageHeight,
                        )
                    )
                }
            }
    }

    // All objects of one frame share the frame's timestamp, which the window below orders by.
    val poseInfoLists = finalPoses.map { a ->
        PoseInfoList(a.map { PoseInfo(it.height, it.landmarks, it.objectIdx) }, latestPoseTimestamp)
    }

    // Sliding window of the pose infos of the last maxChangeFrequency, ordered by timestamp
    val timestampComparator = Comparator<Event> { first, second ->
        if (first.timestamp > second.timestamp) 1 else if (first.timestamp < second.timestamp) -1 else 0
    }
    // The scan keeps an array sorted by timestamp and drops entries older than the new list's
    // timestamp minus maxChangeFrequency. For example, with 1.0 and a window of [0.5, 1.2, 1.8], a
    // new list at 2.0 gives a start of 1.0, firstInWindow 1 and insertAt 3, which yields [1.2,
    // 1.8, 2.0].
    val poseInfoWindows = poseInfoLists.addStage(
        poseInfoLists.current.scan(arrayOf<PoseInfoList>(), { (window, poseInfoList) ->
            val windowStart = poseInfoList.timestamp - maxChangeFrequency
            // Yields -1 when every stored entry is older than the window start.
            val firstInWindow = window.indexOfFirst { it.timestamp >= windowStart }
            // Starts over with just the new list when nothing older is still in range.
            if (window.isEmpty() || firstInWindow == -1) {
                arrayOf(poseInfoList)
            } else {
                // The search covers the whole array, stale entries included. A miss returns
                // -(insertion point + 1), and an equal timestamp returns its own index, so the new
                // list goes in front of it.
                var insertAt = window.binarySearch(poseInfoList, comparator = timestampComparator)
                if (insertAt < 0) insertAt = -(insertAt + 1)
                @Suppress("UNCHECKED_CAST")
                val newWindow = arrayOfNulls<PoseInfoList>(window.size - firstInWindow + 1) as Array<PoseInfoList>
                when (insertAt) {
                    0 -> {
                        // Newest-but-earliest case: the new list goes first and the in-range tail
                        // follows.
                        newWindow[0] = poseInfoList
                        window.copyInto(newWindow, 1, firstInWindow, window.size)
                    }
                    window.size -> {
                        // Appending case: the in-range entries are copied and the new list fills
                        // the last slot.
                        window.copyInto(newWindow, 0, firstInWindow, insertAt)
                        newWindow[newWindow.lastIndex] = poseInfoList
                    }
                    else -> {
                        window.copyInto(newWindow, 0, firstInWindow, insertAt)
                        // Indices shift by firstInWindow because the stale prefix is not copied.
                        newWindow[insertAt - firstInWindow] = poseInfoList
                        window.copyInto(newWindow, insertAt - firstInWindow + 1, insertAt, window.size)
                    }
                }
                newWindow
            }
        }).map { if (it.isNotEmpty()) it.asCollection() else null }
    ).filterNotNull()

    // The initial result has timestamp 0.0, which the comparison below treats as nothing emitted
    // yet. The initial runtime update is null.
    return poseInfoWindows
        .scan(PosePresenceScanState(PosePresenceResult(listOf(), false, 0.0), null)) { (scanState, value) ->
            for (poseInfoListWithTimestamp in value) {
                for (poseInfo in poseInfoListWithTimestamp.infoList) {
                    // Every personId seen in the window gets its latest timestamp recorded, and
                    // these keys decide which persons receive a verdict.
                    scanState.personIdLatestTimestamps[poseInfo.personId] = poseInfoListWithTimestamp.timestamp
                }
            }

            // The cleanup pass runs only once the pose timestamp passes nextCleanupAt; otherwise
            // the state is reused as it is.
            val cleanupState =
                if (latestPoseTimestamp > scanState.nextCleanupAt) {
                    scanState.cleanupState(latestPoseTimestamp)
                } else {
                    scanState
                }

            val (existingPosePresenceResult, lastComponentRuntimeUpdate) = cleanupState

            // Flattens every pose info from every frame in the window, so each person is voted on
            // across the whole window.
            val posePresences = ArrayList<PoseInfo>()

            for (update in value) {
                for (poseInfo in update.infoList) {
                    posePresences.add(poseInfo)
                }
            }

            // Group by personId for efficient lookup
            val posePresencesByPersonId = posePresences.groupBy { it.personId }

            // Image height in the rotated (sky-up) frame
            val width = when (latestPoseRotation) {
                // For a 1920x1080 camera rotated 90 degrees, this gives 1920, the upright image
                // height.
                Rotation.Rotate90Degree, Rotation.Rotate270Degree -> latestPoseCamera.imageDimension.width
                Rotation.Rotate0Degree, Rotation.Rotate180Degree -> latestPoseCamera.imageDimension.height
            }
            // Verdicts are built for every key of scanState's map, including persons with no info
            // left in the window.
            val posePresenceUpdates = scanState.personIdLatestTimestamps.keys.map { personId ->
                val personIdPosePresences = posePresencesByPersonId[personId]
                // minimum amount of posePresences to be true
                val minimumRequiredForDetection = personIdPosePresences?.let { it.size / 2 } ?: Int.MAX_VALUE
                val hasPose = (personIdPosePresences?.count { poseInfo ->
                    poseInfo.hasPose
                } ?: Int.MIN_VALUE) > minimumRequiredForDetection
                val torsoVisible = (personIdPosePresences?.count { poseInfo ->
                    poseInfo.torsoVisible
                } ?: Int.MIN_VALUE) > minimumRequiredForDetection
                val legsVisible = (personIdPosePresences?.count { poseInfo ->
                    poseInfo.legsVisible
                } ?: Int.MIN_VALUE) > minimumRequiredForDetection
                // Computed only when a height bound is set. When every poseHeight is null, 0f/0
                // gives NaN, but sampleCount 0 makes both size checks fail.
                val (poseHeight, sampleCount) = if (personIdPosePresences != null && (minHeight != null || maxHeight != null)) {
                    personIdPosePresences.mapNotNull { it.poseHeight }
                        .let { (it.sum() / it.size) / width to it.size }
                        .also { logger.verbose { "poseHeight=${it.first} for personId:$personId" } }
                } else {
                    0f to 0
                }
                // An unset bound passes. A set bound needs at least one height sample.
                val poseIsLargeEnough = if (minHeight != null) (sampleCount > 0 && poseHeight >= minHeight) else true
                val poseIsSmallEnough = if (maxHeight != null) (sampleCount > 0 && (poseHeight <= maxHeight)) else true
                logger.verbose { "poseCount=${personIdPosePresences?.size} hasPose=$hasPose personId=$personId poseIsLargeEnough=$poseIsLargeEnough poseIsSmallEnough=$poseIsSmallEnough torsoVisible=$torsoVisible legsVisible=$legsVisible" }

                // The first match wins. A missing pose outranks distance, TOO_FAR outranks
                // visibility, and TOO_CLOSE is reported only when everything else is fine.
                val reason = when {
                    !hasPose -> PoseNotFoundReason.NOT_FOUND
                    !poseIsLargeEnough -> PoseNotFoundReason.TOO_FAR

                    !torsoVisible && !legsVisible -> PoseNotFoundReason.TORSO_AND_LEGS_NOT_VISIBLE
                    !torsoVisible -> PoseNotFoundReason.TORSO_NOT_VISIBLE
                    !legsVisible -> PoseNotFoundReason.LEGS_NOT_VISIBLE

                    !poseIsSmallEnough -> PoseNotFoundReason.TOO_CLOSE
                    else -> PoseNotFoundReason.NONE
                }
                // The presence is valid exactly when no reason applies.
                PosePresence(reason == PoseNotFoundReason.NONE, reason, personId)
            }

            // Changes are looked for only if the runtime update is the same one stored with the
            // last result and a result was already emitted. Otherwise a new result is built with
            // the current timestamp.
            var posePresenceResult =
                if (lastComponentRuntimeUpdate?.timestamp == this.componentRuntimeUpdate?.timestamp && existingPosePresenceResult.timestamp != 0.0) {
                    // check if there is a change, if there's a change return posePresenceResult with updates
                    val changedResult = run {
                        // Any earlier person whose validity or reason differs, or who is missing
                        // now, produces a new result with the current timestamp.
                        for (p in existingPosePresenceResult.posePresenceUpdates) {
                            var found = false
                            for (n in posePresenceUpdates) {
                                if (p.personId == n.personId) {
                                    if (p.isValidPose != n.isValidPose || p.reason != n.reason) {
                                        logger.verbose { "found change in pose ${n.personId} return posePresenceResult with updates" }
                                        return@run PosePresenceResult(
                                            posePresenceUpdates,
                                            timestamp = latestPoseTimestamp
                                        )
                                    }
                                    found = true
                                }
                            }
                            // pose was removed
                            if (!found) {
                                return@run PosePresenceResult(
                                    posePresenceUpdates,
                                    timestamp = latestPoseTimestamp
                                )
                            }
                        }
                        // Returning the old result keeps its old timestamp, so the final filter
                        // drops it and nothing is published.
                        existingPosePresenceResult
                    }
                    // pose was new
                    val newPoses = posePresenceUpdates.filter {
                        for (p in existingPosePresenceResult.posePresenceUpdates) {
                            if (p.personId == it.personId) {
                                return@filter false
                            }
                        }
                        return@filter true
                    }
                    if (newPoses.isNotEmpty()) {
                        logger.verbose { "found new personIds $newPoses returning posePresenceResult with updates" }
                        PosePresenceResult(
                            posePresenceUpdates,
                            timestamp = latestPoseTimestamp
                        )
                    } else {
                        changedResult
                    }
                } else {
                    PosePresenceResult(
                        posePresenceUpdates,
                        false,
                        latestPoseTimestamp
                    )
                }

            // A heartbeatTimeout of zero or less disables this. With 5, a last result at 10 and a
            // pose at 15.2, an unchanged verdict is re-emitted.
            if (heartbeatTimeout > 0) {
                if (latestPoseTimestamp - posePresenceResult.timestamp >= heartbeatTimeout) {
                    posePresenceResult = PosePresenceResult(posePresenceUpdates, false, latestPoseTimestamp)
                }
            }

            // The chosen result and the current runtime update are stored for the next comparison.
            cleanupState.copy(posePresenceResult, this.componentRuntimeUpdate)
        }.map {
            it.posePresenceResult
        }.filter { latestPoseTimestamp == it.timestamp }
        .context { null }.publish(bus, PosePresenceResult::class)
}

/**
 * Names the built pipeline PosePresencePipeline.
 */
fun posePresencePipeline(
    bus: TypeDispatcher,
    /**
     * Length of the time window over which the detected poses are aggregated.
     */
    maxChangeFrequency: Double,
    minHeight: Float?,
    maxHeight: Float?,
    heightJointsFilter: Set<KeyPoint>?,
    bodyToHeightJointsRatio: Float?,
    poseJointScoreFilterThreshold: Float,
    heartbeatTimeout: Double,
): Pipeline = posePresencePipelineBuilder(bus, maxChangeFrequency, minHeight, maxHeight, heightJointsFilter, bodyToHeightJointsRatio, poseJointScoreFilterThreshold, heartbeatTimeout).build("PosePresencePipeline")

/**
 * Computes the bounding height of the pose from the height joints, scaled by the body to height joints ratio.
 * Falls back to all joints when the height joints are not reliable.
 */
private fun boundingHeight(landmarks: Landmarks, objectIdx: Int, heightJoints: Array<LandmarkDefinition>, bodyToHeightJointsRatio: Float, scoreThreshold: Float, width: Float, height: Float): Float {
    // If the chosen joints fail the reliability check, the extent over all joints is used, without
    // the ratio.
    return if (!landmarks.allAreReliable(objectIdx, scoreThreshold, width, height, *heightJoints)) {
        boundingHeight(landmarks, objectIdx, scoreThreshold = scoreThreshold, width = width, height = height)
    } else {
        // For example, a joint extent of 200 pixels with a ratio of 1.5 gives a height of 300.
        boundingHeight(landmarks, objectIdx, heightJoints, scoreThreshold, width, height) * bodyToHeightJointsRatio
    }
}

/**
 * A null heightJoints measures every landmark definition. The larger extent is taken so a lying
 * body still measures long: x from 100 to 400 and y from 200 to 350 give max(300, 150) = 300.
 */
private fun boundingHeight(
    landmarks: Landmarks,
    objectIdx: Int,
    heightJoints: Array<LandmarkDefinition>? = null,
    scoreThreshold: Float,
    width: Float,
    height: Float,
): Float {
    // Larger of the horizontal and vertical extent of the joints
    return max(
        findJointAggregation(landmarks, objectIdx, heightJoints, { x, _, _ -> x }, ::max, scoreThreshold, width, height) -
            findJointAggregation(landmarks, objectIdx, heightJoints, { x, _, _ -> x }, ::min, scoreThreshold, width, height),
        findJointAggregation(landmarks, objectIdx, heightJoints, { _, y, _ -> y }, ::max, scoreThreshold, width, height) -
            findJointAggregation(landmarks, objectIdx, heightJoints, { _, y, _ -> y }, ::min, scoreThreshold, width, height),
    )
}

/**
 * Folds the chosen joints into one extreme coordinate, starting from 0f. The result stays 0 when
 * no joint qualifies, and an accumulator of exactly 0 is treated as no value yet.
 */
private fun findJointAggregation(
    landmarks: Landmarks,
    objectIdx: Int,
    heightJoints: Array<LandmarkDefinition>?,
    extractingDimension: (Float, Float, Float) -> Float,
    aggregationFunction: (Float, Float) -> Float,
    scoreThreshold: Float,
    width: Float,
    height: Float,
): Float {
    // Both ranges are inclusive and use the sky-up image size passed in.
    val widthRanger = 0f..width
    val heightRanger = 0f..height

    fun accumulateFunc(acc: Float, ld: LandmarkDefinition): Float {
        // With per-object handedness, the handedness is read from the object header
        val filteredLd = if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            // The object's handedness is decoded from its header slot at objectHeaderOffset +
            // objectHeaderStride * objectIdx + the property's offset.
            val handednessProperty = LandmarkObjectProperty.Handedness
            val currentHandedness = Handedness.entries[
                handednessProperty.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx + handednessProperty.offset]
                ).toInt()
            ]
            // When the handedness is unknown or matches ld, ld.removeHandedness() is looked up
            // instead of ld.
            if (currentHandedness == Handedness.UNKNOWN || currentHandedness == handedness(ld)) ld.removeHandedness() else ld
        } else {
            ld
        }

        val storage = landmarks.storage
        // Null when the metadata has no index for the definition, which skips the joint.
        val landmarkStart = landmarks.metadata.landmarkDefinitionToIndex[filteredLd]?.let { landmarkIdx ->
            landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + landmarks.landmarkStride * landmarkIdx
        }

        // A joint is missing when all its coordinates are zero or its score is -1
        val jointPoint = if (
            landmarkStart != null &&
            !(storage[landmarkStart] == 0f && storage[landmarkStart + 1] == 0f && storage[landmarkStart + 2] == 0f) &&
            (!landmarks.hasScore || storage[landmarkStart + 3] != SCORE_OF_INVALID_LANDMARK)
        ) {
            // Applies the view's transform, which includes the sky-up rotation set earlier.
            landmarks.transform * make_float3(storage[landmarkStart], storage[landmarkStart + 1], storage[landmarkStart + 2])
        } else {
            null
        }

        // Joints outside the rotated image are ignored.
        return if (jointPoint != null && jointPoint.x in widthRanger && jointPoint.y in heightRanger) {
            // The score sits after the three coordinates. Landmarks without a score channel that
            // reach this point fail the require.
            val score = landmarkStart?.let {
                require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                storage[it + 3]
            } ?: 0f
            // A score equal to the threshold does not count.
            if (score > scoreThreshold) {
                val value = extractingDimension(jointPoint.x, jointPoint.y, jointPoint.z)
                // The aggregation is max or min, depending on which end of the extent is wanted.
                if (acc != 0f) aggregationFunction(acc, value) else value
            } else {
                acc
            }
        } else {
            acc
        }
    }

    return if (heightJoints != null) {
        heightJoints.fold(0f, ::accumulateFunc)
    } else {
        // Without a joint set, every definition in the metadata is folded.
        landmarks.metadata.indexToLandmarkDefinition.values.fold(0f, ::accumulateFunc)
    }
}
