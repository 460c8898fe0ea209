package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PosePresenceBox
import com.rennorel.engine.analytics.pose.PosePresenceDetectorResult
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.presence.PresencePartsConfig
import com.rennorel.engine.components.ComponentRuntimeUpdateEvent
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.math.shape2d.Rect2D
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scan
import kotlin.math.max

/**
 * The pipeline responsible for presence detection of a person and maintain a last known overall detection state
 *
 * @param bus is a [TypeDispatcher] to use
 * @param presencePartsConfig defines which body parts should be used for detection
 * @param minNumberOfMatchesForMatching is a [Int] which defines how many consecutive matches should be detected before
 * someone is checked against as fully present.
 * @param minNumberOfNonMatchesForNotMatching is a [Int] which defines how many consecutive no matches should be detected
 * before someone is considered to be no longer present.
 * @param heartbeatTimeout defines a max. duration after which an old [PosePresenceDetectorResult] should
 * be refreshed, if no new result is determined; values <= 0 disable the refresh
 * @param poseJointScoreFilterThreshold defines a joint detection threshold to filter seen joints by quality
 * @param posePresenceMinHeight defines the minimum height in relation to the camera frame height for detecting
 * user as present.
 * @param distanceToCenterPosition defines the distance between the center of the image and the center of the
 * person to be detected, defines the critical area where the person should be
 */
public fun posePresenceDetectorPipeline(
    bus: TypeDispatcher,
    presencePartsConfig: PresencePartsConfig,

    minNumberOfMatchesForMatching: Int = 5,
    minNumberOfNonMatchesForNotMatching: Int = 10,
    heartbeatTimeout: Double = 1.0,
    poseJointScoreFilterThreshold: Float = 0.1f,
    posePresenceMinHeight: Float = 0.1f,
    distanceToCenterPosition: Float = -1.0f,
): Pipeline {
    val logger: Logger = Logger("PosePresenceDetector")

    // upper reference point: shoulders first, then hips, then ankles
    val outerCorner: PresenceCorner = when {
        presencePartsConfig.shoulders.isConfigured -> PresenceCorner(
            landmark = LandmarkDefinition.LeftShoulder,
            xDistance = presencePartsConfig.shoulders.xDistance,
            yDistance = presencePartsConfig.shoulders.yDistance,
        )

        presencePartsConfig.hips.isConfigured -> PresenceCorner(
            landmark = LandmarkDefinition.LeftHip,
            xDistance = presencePartsConfig.hips.xDistance,
            yDistance = presencePartsConfig.hips.yDistance,
        )

        presencePartsConfig.ankles.isConfigured -> PresenceCorner(
            landmark = LandmarkDefinition.LeftAnkle,
            xDistance = presencePartsConfig.ankles.xDistance,
            yDistance = presencePartsConfig.ankles.yDistance,
        )

        else -> PresenceCorner(
            landmark = LandmarkDefinition.LeftShoulder,
            xDistance = presencePartsConfig.shoulders.xDistance,
            yDistance = presencePartsConfig.shoulders.yDistance,
        )
    }

    // lower reference point: ankles first, then hips, then shoulders
    val innerCorner: PresenceCorner = when {
        presencePartsConfig.ankles.isConfigured -> PresenceCorner(
            landmark = LandmarkDefinition.LeftAnkle,
            xDistance = presencePartsConfig.ankles.xDistance,
            yDistance = presencePartsConfig.ankles.yDistance,
        )

        presencePartsConfig.hips.isConfigured -> PresenceCorner(
            landmark = LandmarkDefinition.LeftHip,
            xDistance = presencePartsConfig.hips.xDistance,
            yDistance = presencePartsConfig.hips.yDistance,
        )

        presencePartsConfig.shoulders.isConfigured -> PresenceCorner(
            landmark = LandmarkDefinition.LeftShoulder,
            xDistance = presencePartsConfig.shoulders.xDistance,
            yDistance = presencePartsConfig.shoulders.yDistance,
        )

        else -> PresenceCorner(
            landmark = LandmarkDefinition.LeftAnkle,
            xDistance = presencePartsConfig.ankles.xDistance,
            yDistance = presencePartsConfig.ankles.yDistance,
        )
    }

    val poseBuilder = from(
        KeyPointPose2dResult::class,
        bus,
        DispatchQueue.singleThreadQueue("PosePresenceDetectorTracker"),
        -1,
        false,
    )

    // Pairs each pose with a runtime update that may still be null. The runtime stream reuses the
    // pose queue, so both are handled on the same single thread.
    @Suppress("UNCHECKED_CAST")
    val combinedBuilder = poseBuilder.join(
        from(ComponentRuntimeUpdateEvent::class, bus, poseBuilder.queue),
        LatestAvailableCombiner<KeyPointPose2dResult, ComponentRuntimeUpdateEvent>(),
        { _, _ -> null },
    ) as PipelineBuilder<Pair<KeyPointPose2dResult, ComponentRuntimeUpdateEvent?>, Nothing?>

    // The initial state's timestamp of 0.0 marks "no result yet" for the check further down.
    return combinedBuilder.scan(
        // this data holder keeps the latest update time next to the result, since we need to ensure that there is
        // no repeated result: latestUpdate == posePresenceDetectorResult.timestamp means a new result was generated
        PosePresenceDetectorScanState(
            posePresenceDetectorResult = PosePresenceDetectorResult(
                posePresenceUpdates = listOf(),
                isUpdated = false,
                timestamp = 0.0,
            ),
            componentRuntimeUpdate = null,
        ),
    ) { (prevScanState, pairIn) ->
        val (input, lastUpdate) = pairIn

        val scanState: PosePresenceDetectorScanState = run {
            // Boxes are published only when the two reference points differ. With exactly one part
            // configured, both corners resolve to the same part.
            if (outerCorner != innerCorner) {
                // Boxes are recomputed and published only when the rotation differs from the
                // stored one. The stored rotation is updated in place on the previous state.
                if (input.rotation != prevScanState.previousRotation) {
                    val (outerBounds, innerBounds) = getCurrentBoxes(
                        pose2dResult = input,
                        posePresenceTopLeft = outerCorner,
                        posePresenceBottomLeft = innerCorner,
                    )
                    prevScanState.previousRotation = input.rotation

                    // publish new boxes
                    bus.publish(
                        PosePresenceBox::class,
                        PosePresenceBox(
                            relaxedBox = outerBounds,
                            strictBox = innerBounds,
                            timestamp = input.timestamp,
                            camera = input.camera,
                        ),
                    )
                }
            }

            for (personIndex in input.relevantObjectIndices) {
                val landmarks = input.landmarks
                val labelProperty = LandmarkObjectProperty.Label
                // The person label sits in a flat float buffer. Example: header offset 0, stride
                // 4, label offset 1, person index 2 gives storage index 9.
                val relevantPersonId: Int = labelProperty.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset + personIndex * landmarks.objectHeaderStride + labelProperty.offset]
                ).toInt()

                // One matcher is created lazily per person id and reused across frames, so match
                // counts accumulate per person.
                prevScanState.internalPersonStates.getOrPut(relevantPersonId) {
                    PresenceMatcher(
                        topLeft = outerCorner,
                        bottomLeft = innerCorner,
                        shouldersIsConfigured = presencePartsConfig.shoulders.xDistance.isPositive,
                        hipsIsConfigured = presencePartsConfig.hips.xDistance.isPositive,
                        poseJointScoreFilterThreshold = poseJointScoreFilterThreshold,
                        posePresenceMinHeight = posePresenceMinHeight,
                        distanceToCenterPosition = distanceToCenterPosition,
                        minNumberOfMatchesForMatching = minNumberOfMatchesForMatching,
                        minNumberOfNonMatchesForNotMatching = minNumberOfNonMatchesForNotMatching,
                        personId = relevantPersonId
                    )
                }.let { posePresenceMatcher ->
                    posePresenceMatcher.personIdLatestTimestamps = input.timestamp
                }
            }

            // Cleanup the state if old enough
            if (input.timestamp > prevScanState.nextCleanupAt) {
                prevScanState.cleanupState(input.timestamp)
            } else {
                prevScanState
            }
        }


        val posePresenceUpdates = input.relevantObjectIndices.map { personIndex ->
            val landmarks = input.landmarks
            val labelProperty = LandmarkObjectProperty.Label
            val relevantPersonId: Int = labelProperty.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * personIndex + labelProperty.offset]
            ).toInt()

            val posePresenceMatcher: PresenceMatcher? = scanState.internalPersonStates[relevantPersonId]
            // The loop above read the same ids from the same frame and inserted a matcher for
            // each, so a missing entry means that invariant broke.
            checkNotNull(posePresenceMatcher) { "PresenceMatcher for personId $relevantPersonId should have been create above!" }

            posePresenceMatcher.checkPresence(
                landmarks = input.landmarks.copyLandmarksOfObject(objectIdx = personIndex),
                camera = input.camera,
                rotation = input.rotation
            )
        }

        // True when a ComponentRuntimeUpdateEvent arrived that differs from the one stored in the
        // state, including the first one after none. The result is then rebuilt even if no person
        // changed.
        val resetPerformed = scanState.componentRuntimeUpdate?.timestamp != lastUpdate?.timestamp

        val previousResult = scanState.posePresenceDetectorResult
        var posePresenceCheckResults = previousResult

        // A timestamp of 0.0 is the placeholder from the initial scan state, so the first frame
        // always yields a result.
        if (resetPerformed || previousResult.timestamp == 0.0) {
            posePresenceCheckResults = PosePresenceDetectorResult(
                posePresenceUpdates = posePresenceUpdates,
                isUpdated = false,
                timestamp = input.timestamp,
            )
            // optimization: only copy if something has really
            // changed
        } else {
            // if all previous entries are still present and unchanged ==> keep the previous result
            oldEntries@ for (oldEntry in previousResult.posePresenceUpdates) {
                var foundSame = false
                for (newEntry in posePresenceUpdates) {
                    if (oldEntry.personId == newEntry.personId) {
                        if (oldEntry.isMatching == newEntry.isMatching && oldEntry.status == newEntry.status) {
                            foundSame = true
                            continue
                        }
                        logger.verbose { "found change in pose ${newEntry.personId}, return PosePresenceDetectorResult with updates" }
                        posePresenceCheckResults = PosePresenceDetectorResult(
                            posePresenceUpdates = posePresenceUpdates,
                            timestamp = input.timestamp,
                        )
                        break@oldEntries
                    }
                }

                if (!foundSame) {
                    posePresenceCheckResults = PosePresenceDetectorResult(
                        posePresenceUpdates = posePresenceUpdates,
                        timestamp = input.timestamp,
                    )
                    break
                }
            }

            // persons that were not part of the previous result
            val newPersonIds = posePresenceUpdates.filter { newEntry ->
                previousResult.posePresenceUpdates.none { it.personId == newEntry.personId }
            }
            if (newPersonIds.isNotEmpty()) {
                logger.verbose { "found new personIds $newPersonIds, returning PosePresenceDetectorResult with updates" }
                posePresenceCheckResults = PosePresenceDetectorResult(
                    posePresenceUpdates = posePresenceUpdates,
                    timestamp = input.timestamp,
                )
            }
        }

        // Refreshes a result that has not changed for too long. Example: timeout 1.0, last result
        // at 10.0, frame at 11.0 gives 1.0 >= 1.0, so it is re-emitted.
        if (heartbeatTimeout > 0.0 && (input.timestamp - posePresenceCheckResults.timestamp >= heartbeatTimeout)) {
            posePresenceCheckResults = PosePresenceDetectorResult(
                posePresenceUpdates = posePresenceUpdates,
                isUpdated = false,
                timestamp = input.timestamp,
            )
        }

        // latestUpdate records this frame's timestamp so the filter can tell whether the result
        // was created in this frame.
        scanState.copy(
            posePresenceDetectorResult = posePresenceCheckResults,
            componentRuntimeUpdate = lastUpdate,
            latestUpdate = input.timestamp,
        )
    }.filter { data ->
        data.posePresenceDetectorResult.timestamp == data.latestUpdate
    }.map { data ->
        data.posePresenceDetectorResult
    }.publish(
        bus,
        PosePresenceDetectorResult::class,
    ).build("PosePresenceDetectorPipeline")
}

/**
 * Computes the presence box and the selection box for the current camera frame
 *
 * @param pose2dResult is the [KeyPointPose2dResult] to be used
 * @param posePresenceTopLeft is a [PresenceCorner] of the first reference point
 * @param posePresenceBottomLeft is a [PresenceCorner] of the second reference point
 */
private fun getCurrentBoxes(
    pose2dResult: KeyPointPose2dResult,
    posePresenceTopLeft: PresenceCorner,
    posePresenceBottomLeft: PresenceCorner,
): Pair<Rect2D, Rect2D> {
    val frameHeight: Int = pose2dResult.camera.imageDimension.height
    val frameWidth: Int = pose2dResult.camera.imageDimension.width

    val presenceBoxMinX: Float
    val selectionBoxMinX: Float
    val presenceBoxMinY: Float
    val selectionBoxMinY: Float

    // For 90 and 270 degree rotations, the configured x and y distances swap axes relative to the
    // frame.
    when (pose2dResult.rotation) {
        // rotated frames swap the x and y distances
        Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
            // Of the two reference points, the larger margin is used, so the box satisfies both.
            presenceBoxMinX =
                max(posePresenceTopLeft.yDistance.minDist, posePresenceBottomLeft.yDistance.minDist)
            selectionBoxMinX =
                max(posePresenceTopLeft.yDistance.minDistPlusGrace, posePresenceBottomLeft.yDistance.minDistPlusGrace)
            presenceBoxMinY =
                max(posePresenceTopLeft.xDistance.minDist, posePresenceBottomLeft.xDistance.minDist)
            selectionBoxMinY =
                max(posePresenceTopLeft.xDistance.minDistPlusGrace, posePresenceBottomLeft.xDistance.minDistPlusGrace)
        }

        else -> {
            presenceBoxMinX =
                max(posePresenceTopLeft.xDistance.minDist, posePresenceBottomLeft.xDistance.minDist)
            selectionBoxMinX =
                max(posePresenceTopLeft.xDistance.minDistPlusGrace, posePresenceBottomLeft.xDistance.minDistPlusGrace)
            presenceBoxMinY =
                max(posePresenceTopLeft.yDistance.minDist, posePresenceBottomLeft.yDistance.minDist)
            selectionBoxMinY =
                max(posePresenceTopLeft.yDistance.minDistPlusGrace, posePresenceBottomLeft.yDistance.minDistPlusGrace)
        }
    }

    val scaleWidth = frameWidth.toFloat()
    val scaleHeight = frameHeight.toFloat()

    // The box is inset by the margin on each side. Example: width 1280, margin 0.1 gives x 128 and
    // width 1280 - 256 = 1024. A margin of 0.5 or more gives zero or negative width.
    val presenceBox2 = Rect2D(
        rect = make_rect(
            x = scaleWidth * presenceBoxMinX,
            y = scaleHeight * presenceBoxMinY,
            width = scaleWidth - scaleWidth * presenceBoxMinX * 2,
            height = scaleHeight - scaleHeight * presenceBoxMinY * 2
        ),
    )

    // The selection box uses the margin plus grace, so with a positive grace it lies inside the
    // presence box.
    val selectionBox2 = Rect2D(
        rect = make_rect(
            x = scaleWidth * selectionBoxMinX,
            y = scaleHeight * selectionBoxMinY,
            width = scaleWidth - scaleWidth * selectionBoxMinX * 2,
            height = scaleHeight - scaleHeight * selectionBoxMinY * 2
        ),
    )

    return Pair(presenceBox2, selectionBox2)
}
