/*
 * Turns a stream of 3D pose results into debounced pose-match events for each tracked person.
 * Reference limbs for every definition are computed once, up front. Each incoming pose then
 * updates the matching state for its thread. The pose is converted to world coordinates once and
 * scored against every reference pose. Each score feeds a sliding window per person and reference
 * pose, and a match or no-match event is emitted only when that window crosses its bounds and the
 * last event for the same description differs or has gone stale. Non-empty results are published
 * back on the bus as PoseMatchResult.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.matching.components.getLimbsForMatching
import com.rennorel.engine.analytics.pose.matching.components.matchLimbPredictions
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getObjectIndexByLabel
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.base.CircularArray
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.math.Float3
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.notNull
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.internal.TypedPublisherSink

/**
 * Both bounds count successful frames inside a window of poseWindowSize results.
 */
fun poseMatchingPipeline(
    bus: TypeDispatcher,
    poseMatchingDefinitions: List<ReferencePoseMatchingDefinition>,
    // Minimum duration between two match events for the same 3d pose
    resendEventAfter: Double,
    poseWindowSize: Int,
    lowerBoundForMatch: Int,
    upperBoundForNoMatch: Int,
): Pipeline {
    require(lowerBoundForMatch > 0) { "Matching threshold must be at least 1" }
    // The window must be able to hold lowerBoundForMatch successes; for example, a window of 2
    // could never reach 3.
    require(poseWindowSize >= lowerBoundForMatch) { "Impossible to match at least $lowerBoundForMatch poses in a window of $poseWindowSize poses" }

    // Keyed by definition index, then by reference pose id. Per-frame scoring reads this map, so
    // live limbs use the same key point lines as the reference limbs.
    val keyPointPairsPerDefinition = mutableMapOf<Int, MutableMap<String, Array<KeyPointLines>>>()

    // Pre-compute the limbs direction for every reference pose
    val referenceLimbsPerDefinition = poseMatchingDefinitions.mapIndexed { index, it ->
        val keyPointPairs = keyPointPairsPerDefinition.getOrPut(index) { mutableMapOf() }
        index to it.referencePoses.map {
            val landmarks = it.pose.landmarks
            // getOrPut keeps the first entry for a repeated id, so reference poses sharing an id
            // within one definition share its key point lines.
            val keyPointsList = keyPointPairs.getOrPut(it.id) { it.relevantBodySection.keyPointLines.toTypedArray() }
            // Reference pose landmarks are always read from object 0.
            getLimbsForMatching(landmarks, objectIdx = 0, keyPointPairs = keyPointsList)
        }
    }.toMap()

    // Poses are consumed on one dedicated queue, so the matching state is only touched from that
    // thread.
    val builder = from(
        KeyPointPose3dResult::class,
        bus,
        DispatchQueue.singleThreadQueue("PoseMatching"),
        -1,
        false
    ).threadLocalContext {
        MultiPosePipelineMatchingState()
    }.also { state, pose ->
        pose.relevantObjectIndices.forEach { index ->
            val landmarks = pose.landmarks
            // The label float is read from the object's header slot at header offset plus index
            // times stride plus the label field offset, then converted to an Int person label.
            val property = LandmarkObjectProperty.Label
            state.populateState(
                property.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset + index * landmarks.objectHeaderStride + property.offset]
                ).toInt(),
                pose.timestamp
            )
        }
        // Clean up state only every now and then
        if (pose.timestamp > state.nextCleanupAt) {
            // Cleanup runs only once the timestamp passes nextCleanupAt, not on every pose.
            state.cleanupState(pose.timestamp)
        }
    }.map { relevantPose ->
        // Convert to global 3D positions before running the comparison, computed once per pose
        var landmarksInWorld: Landmarks? = null
        // Holds one entry per person key in personStates, each a flat list of PoseScoreInfo across
        // all definitions and their reference poses.
        val poses = personStates.mapValues { (personId, _) ->
            val objectIdx = relevantPose.landmarks.getObjectIndexByLabel(personId.personId)
            poseMatchingDefinitions.mapIndexed { index, poseMatchingDefinition: ReferencePoseMatchingDefinition ->
                if (landmarksInWorld == null) {
                    landmarksInWorld = relevantPose.getTransformedLandmarks(
                        NamedCoordinateSystem.WORLD
                    )
                }
                val worldLandmarks = landmarksInWorld!!
                val referenceLimbs = referenceLimbsPerDefinition[index]!!
                val keyPointPairsMap = keyPointPairsPerDefinition[index]!!
                computeReferenceMatchScore(
                    poseMatchingDefinition = poseMatchingDefinition,
                    landmarksInWorld = worldLandmarks,
                    objectIdx = objectIdx,
                    referenceLimbs = referenceLimbs,
                    keyPointPairsMap = keyPointPairsMap
                )
            }.flatten()
        }
        val matches = poses.map { (personId, poses) ->
            val personMatchingState = personStates[personId]!!
            val consolidatedPoses = poses.mapNotNull { poseScoreInfo ->
                // Keep the most recent n elements
                val pastMatches = personMatchingState.pastMatches.getOrPut(poseScoreInfo.id) {
                    CircularArray(arrayOfNulls<PipelineMatchInfo>(poseWindowSize))
                }
                pastMatches.add(
                    PipelineMatchInfo(
                        success = poseScoreInfo.matched,
                        score = poseScoreInfo.score,
                        timestamp = relevantPose.timestamp
                    )
                )
                val (successfulMatches, missedMatches) = pastMatches.partition { it.success }
                // Event history is keyed by description, so reference poses sharing a description
                // also share one match/no-match state.
                val descriptionMatches = personMatchingState.latestMatches.getOrPut(poseScoreInfo.description) {
                    PipelineLatestMatches()
                }
                // Example: with lowerBoundForMatch 3 and a window of 5, the results T,F,T,T,F give
                // 3 successes. A match fires if none was sent before, if the last no-match is
                // newer than the last match, or if resendEventAfter is positive and that long has
                // passed since the last match.
                if (successfulMatches.size >= lowerBoundForMatch && (descriptionMatches.latestMatch == null || descriptionMatches.latestMatch!! < (descriptionMatches.latestNoMatch
                        ?: Double.MIN_VALUE) || (resendEventAfter > 0 && descriptionMatches.latestMatch!! + resendEventAfter < relevantPose.timestamp))
                ) {
                    // The match is recorded before emitting, so following frames are suppressed
                    // until a no-match occurs or the resend interval elapses.
                    descriptionMatches.latestMatch = relevantPose.timestamp
                    // The score is the mean of the successful scores in the window, and start is
                    // the earliest successful timestamp.
                    PoseMatch(
                        referencePoseId = poseScoreInfo.id,
                        referencePoseName = poseScoreInfo.name,
                        referencePoseDescription = poseScoreInfo.description,
                        score = successfulMatches.map { it.score }.average().toFloat(),
                        personId = personId.personId,
                        start = successfulMatches.minOf { it.timestamp },
                        matched = true
                    )
                } else if (missedMatches.isNotEmpty() && successfulMatches.size < upperBoundForNoMatch && descriptionMatches.latestMatch != null && descriptionMatches.latestMatch!! > (descriptionMatches.latestNoMatch
                        ?: Double.MIN_VALUE)
                ) {
                    // A no-match requires a match newer than the last no-match, at least one miss,
                    // and fewer than upperBoundForNoMatch successes. So each match is followed by
                    // at most one no-match.
                    descriptionMatches.latestNoMatch = relevantPose.timestamp
                    PoseMatch(
                        referencePoseId = poseScoreInfo.id,
                        referencePoseName = poseScoreInfo.name,
                        referencePoseDescription = poseScoreInfo.description,
                        score = missedMatches.map { it.score }.average().toFloat(),
                        personId = personId.personId,
                        start = missedMatches.minOf { it.timestamp },
                        matched = false
                    )
                } else {
                    // The window is inside the bounds or this state was already reported, so there
                    // is no event for this reference pose.
                    null
                }
            }
            consolidatedPoses
        }.flatten()
        if (matches.isNotEmpty()) {
            PoseMatchResult(
                poseMatches = matches,
                timestamp = relevantPose.timestamp
            )
        } else {
            // Frames without events become null and are dropped by notNull before publishing.
            null
        }
    }
    builder.current.notNull().subscribe(TypedPublisherSink(PoseMatchResult::class, bus))
    return builder.build("PoseMatching")
}

/**
 * Scores one definition's reference poses against one live person. referenceLimbs is indexed in
 * the same order as referencePoses.
 */
private fun computeReferenceMatchScore(
    poseMatchingDefinition: ReferencePoseMatchingDefinition,
    landmarksInWorld: Landmarks,
    objectIdx: Int?,
    referenceLimbs: List<Map<KeyPointLines, Float3>>,
    keyPointPairsMap: Map<String, Array<KeyPointLines>>
) = poseMatchingDefinition.referencePoses.mapIndexed { index: Int, referencePose: ReferencePose ->
    val score = objectIdx?.let {
        // Only proceed if the pose is being tracked at the moment
        val keyPointPairs = keyPointPairsMap[referencePose.id]!!
        // The live limbs are compared with the precomputed reference limbs, and the lowest
        // weighted metric score is kept. Both an empty metric list and a null object index give
        // 0.0.
        matchLimbPredictions(
            getLimbsForMatching(
                landmarks = landmarksInWorld,
                objectIdx = it,
                keyPointPairs = keyPointPairs
            ),
            referenceLimbs[index]
        ).weightedMetrics.minByOrNull { it.score }?.score
    } ?: 0.0f
    // matched compares against the reference pose's own threshold, so a zero score counts as
    // matched only when that threshold is zero or below.
    PoseScoreInfo(
        id = referencePose.id,
        description = referencePose.description,
        score = score,
        matched = score >= referencePose.matchingThreshold
    )
}
