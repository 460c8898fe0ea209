/*
 * Extends a pipeline of landmark results so that it emits each result paired with a list of
 * integer ids. Each result first maps to the labels stored for its relevant objects. Unless
 * presence is ignored, each is then combined with the latest presence result from the bus, its
 * labels are replaced by the matching person ids, and results that arrive before any presence
 * result are dropped.
 */
package com.rennorel.engine.analytics.pose.utils

import com.rennorel.engine.analytics.pose.PosePresenceDetectorResult
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.LandmarksContainer
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.adaptIf
import com.rennorel.engine.pipeline.combineLatestAvailable
import com.rennorel.engine.pipeline.filterNotNull

private val logger = Logger("mapValidPoses")

/**
 * Pairs each pose result with the labels of its relevant objects.
 * Unless [ignorePresence] is set, the labels are replaced by the ids of the persons
 * that the latest [PosePresenceDetectorResult] reports as matching.
 */
fun <T : LandmarksContainer> PipelineBuilder<T, Nothing?>.mapValidPoses(
    bus: TypeDispatcher,
    ignorePresence: Boolean
): PipelineBuilder<Pair<T, List<Int>>, Nothing?> {
    return this.map { posesResult: T ->
        posesResult to posesResult.relevantObjectIndices.map {
            val landmarks = posesResult.landmarks
            val property = LandmarkObjectProperty.Label
            // The label sits at headerOffset + index * stride + property offset; for example,
            // offset 0, stride 8, label offset 2 and object 3 give slot 26. It is stored as a
            // float, decoded and then truncated to Int.
            property.fromFloat(
                landmarks.storage[landmarks.objectHeaderOffset + it * landmarks.objectHeaderStride + property.offset]
            ).toInt()
        }.toList()
    }.adaptIf(!ignorePresence) {
        // Each pose pair is joined with the most recent presence result seen on the bus, which is
        // null until one has arrived.
        combineLatestAvailable(PosePresenceDetectorResult::class, bus)
            .map { (posesResult, posePresenceDetectorResult: PosePresenceDetectorResult?) ->
                posePresenceDetectorResult?.let {
                    val validIds = filterInvalidPoses(it)
                    // Only the pose result is kept, and the labels computed above are discarded in
                    // favour of the presence ids.
                    posesResult.first to validIds
                }?.also {
                    logger.verbose { "mapValidPoses allows labels ${it.second.joinToString(",") { id -> id.toString() }}" }
                }
            }
            .filterNotNull()
    }
}

/**
 * Keeps the order of the updates and does not remove repeated person ids.
 */
private fun filterInvalidPoses(posePresence: PosePresenceDetectorResult): List<Int> {
    return posePresence.posePresenceUpdates.mapNotNull { state ->
        if (state.isMatching) state.personId else null
    }
}
