/*
 * Ranks pose tracks by a weighted sum of rank-based scores. calculateRelevanceScoreForEachTrack
 * builds one list of per-track measures for each nonzero weight, sorted descending and negated
 * where lower values are better. For each rank position it credits the track at that position with
 * a weighted rank fraction. For the x-distance and lowest-knee measures that credit is multiplied
 * by a 0/1 confidence from calculateRelevanceSelectionConfidenceScore, which marks tracks that
 * stand apart from their neighbours. Past relevant ids get a small bonus, and sortTracks then
 * orders the tracks by the final rankScore.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.Track
import com.rennorel.engine.analytics.tracking.TrackRelevanceWeights
import com.rennorel.engine.math.getArea
import kotlin.math.abs
import kotlin.math.max

/**
 * Order the tracklets based on their engagement relevance.
 */
fun getByRelevanceMeasureDescendingSortedTracks(
    unsortedTracklets: List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>>,
    trackRelevanceWeights: TrackRelevanceWeights,
    lastRelevantTrackIds: LongArray,
): List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>> {
    // The score map is keyed by trackletID, so tracks that share an id collapse into one entry.
    val sortedConfidences: Map<Long, ScoreAndRankingConfidence> = calculateRelevanceScoreForEachTrack(
        unsortedTracklets, trackRelevanceWeights, lastRelevantTrackIds
    )
    return sortTracks(unsortedTracklets, sortedConfidences)
}

fun sortTracks(
    unsortedTracklets: List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>>,
    trackScores: Map<Long, ScoreAndRankingConfidence>,
): List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>> {
    // The score map keeps the insertion order of unsortedTracklets and the sort is stable, so tied
    // scores keep their input order; ids with no matching track are dropped.
    return trackScores.toList()
        .sortedByDescending { (_, confidence) -> confidence.rankScore }
        .mapNotNull { (trackId, _) ->
            unsortedTracklets.find { it.trackletID == trackId }
        }
}

/**
 * @param notRelevantButUpdatedTracklets Tracks not relevant but where pose was updated - hence not stale - this frame
 */
fun calculateRelevanceScoreForEachTrack(
    unsortedTracklets: List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>>,
    trackRelevanceWeights: TrackRelevanceWeights,
    lastRelevantTrackIds: LongArray,
    notRelevantButUpdatedTracklets: List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>> = emptyList(),
): Map<Long, ScoreAndRankingConfidence> {
    // A zero weight skips building its measure list, and a null list adds nothing in the scoring
    // loop below.
    val trackIdToRelevanceRectArea = if (trackRelevanceWeights.rectAreaWeight != 0f) {
        unsortedTracklets.getTrackRelevanceMeasuresSorted {
            // Take average over the entire "history"
            it.noisyTrajectory.map {
                getArea(it.commonRect)
            }.average().toFloat()
        }
    } else null
    val trackIdToRelevanceXDistToCenter = if (trackRelevanceWeights.xDistToCenterWeight != 0f) {
        // lowerIsBetter negates the distance, so the track closest to the image center sorts
        // first.
        unsortedTracklets.getTrackRelevanceMeasuresSorted(lowerIsBetter = true) {
            it.averageTorsoCenterToImageCenterDistance
        }
    } else null
    val trackIdToRelevanceLowestKnee = if (trackRelevanceWeights.lowestKneeWeight != 0f) {
        unsortedTracklets.getTrackRelevanceMeasuresSorted {
            it.averageLowestKnee
        }
    } else
        null
    // The same averageTorsoHeight feeds both torso lists; the min weight rewards small torsos and
    // the max weight rewards large ones.
    val trackIdToRelevanceMinimumTorsoSize = if (trackRelevanceWeights.minTorsoHeightWeight != 0f) {
        unsortedTracklets.getTrackRelevanceMeasuresSorted(lowerIsBetter = true) {
            it.averageTorsoHeight
        }
    } else
        null
    val trackIdToRelevanceMaximumTorsoSize = if (trackRelevanceWeights.maxTorsoHeightWeight != 0f) {
        unsortedTracklets.getTrackRelevanceMeasuresSorted {
            it.averageTorsoHeight
        }
    } else null
    val trackIdToRelevanceConfidence = if (trackRelevanceWeights.confidenceWeight != 0f) {
        unsortedTracklets.getTrackRelevanceMeasuresSorted {
            it.averageConfidence
        }
    } else
        null

    // Calculate confidence scores for solidly relevant tracks
    val trackIdToRelevanceXDistToCenterConfidence = trackIdToRelevanceXDistToCenter?.let { trackIdToRelevanceXDistToCenter ->
        val candidateTracks = unsortedTracklets + notRelevantButUpdatedTracklets
        // A width counts only when the last trajectory entry's timestamp equals lastUpdate; an
        // empty trajectory yields null and is skipped.
        val upToDateTorsoWidths = candidateTracks
            .mapNotNull {
                val prediction2d = it.noisyTrajectory.lastOrNull()
                val isPredictionUpToDate =  prediction2d?.timestamp == it.lastUpdate
                val normalizedTorsoWidth =
                    if (isPredictionUpToDate) it.noisyTrajectory.last().normalizedTorsoWidth else null
                normalizedTorsoWidth ?: return@mapNotNull null
            }
        // With no up-to-date width, a MAX_VALUE threshold means no gap between finite measures can
        // exceed it.
        val torsoWidthThreshold = upToDateTorsoWidths.maxOrNull() ?: Float.MAX_VALUE

        // Non-relevant but updated tracks are merged in as neighbours, so a primary track must
        // also stand apart from them to earn confidence.
        calculateRelevanceSelectionConfidenceScore(
            trackIdToRelevanceXDistToCenter, threshold = torsoWidthThreshold,
            secondaryMeasure = notRelevantButUpdatedTracklets.getTrackRelevanceMeasuresSorted(lowerIsBetter = true) {
                it.averageTorsoCenterToImageCenterDistance
            }
        )
    } ?: emptyList()
    val trackIdToRelevanceLowestKneeConfidence = trackIdToRelevanceLowestKnee?.let { trackIdToRelevanceLowestKnee ->
        val candidateTracks = unsortedTracklets + notRelevantButUpdatedTracklets
        val upToDateTorsoHeights = candidateTracks
            .mapNotNull {
                val prediction2d = it.noisyTrajectory.lastOrNull()
                val isPredictionUpToDate =  prediction2d?.timestamp == it.lastUpdate
                val normalizedTorsoHeight =
                    if (isPredictionUpToDate) it.noisyTrajectory.last().normalizedTorsoHeight else null
                normalizedTorsoHeight ?: return@mapNotNull null
            }
        // The threshold is a quarter of the mean up-to-date torso height; for heights 0.4 and 0.2
        // it is 0.6 / (2 * 4) = 0.075.
        val torsoHeightThreshold = if (upToDateTorsoHeights.isEmpty()) Float.MAX_VALUE else
            (upToDateTorsoHeights.sum()
                    / (upToDateTorsoHeights.size * 4.0f))

        calculateRelevanceSelectionConfidenceScore(
            trackIdToRelevanceLowestKnee, threshold = torsoHeightThreshold,
            secondaryMeasure = notRelevantButUpdatedTracklets.getTrackRelevanceMeasuresSorted(lowerIsBetter = true) {
                it.averageTorsoCenterToImageCenterDistance
            }
        )
    } ?: emptyList()

    // Every track starts from a default ScoreAndRankingConfidence, and each measure then adds to
    // it.
    val trackIdToRankAndScoreDescending = unsortedTracklets.associate { track ->
        track.trackletID to ScoreAndRankingConfidence()
    }.toMutableMap()
    // Each pass hands one rank position to every enabled measure, crediting whichever track sits
    // at that position in that measure's order.
    for (rank in 0 until trackIdToRankAndScoreDescending.size) {
        trackIdToRelevanceRectArea?.collectScores(trackIdToRankAndScoreDescending, rank, trackRelevanceWeights.rectAreaWeight)
        trackIdToRelevanceXDistToCenter?.collectScores(
            trackIdToRankAndScoreDescending, rank, trackRelevanceWeights.xDistToCenterWeight, trackIdToRelevanceXDistToCenterConfidence
        )
        trackIdToRelevanceLowestKnee?.let {
            it
            .collectScores(trackIdToRankAndScoreDescending, rank, trackRelevanceWeights.lowestKneeWeight, trackIdToRelevanceLowestKneeConfidence)}
        trackIdToRelevanceMinimumTorsoSize?.collectScores(trackIdToRankAndScoreDescending, rank, trackRelevanceWeights.minTorsoHeightWeight)
        trackIdToRelevanceMaximumTorsoSize?.collectScores(trackIdToRankAndScoreDescending, rank, trackRelevanceWeights.maxTorsoHeightWeight)
        trackIdToRelevanceConfidence?.collectScores(trackIdToRankAndScoreDescending, rank, trackRelevanceWeights.confidenceWeight)
    }

    // Give relevant past track ids some bonus
    lastRelevantTrackIds.forEachIndexed { rank, trackId ->
        val rankRelevanceBonus = (lastRelevantTrackIds.size - rank) / 100f
        // The bonus falls with index; for three past ids, indices 0, 1 and 2 gain 0.03, 0.02 and
        // 0.01. Ids not in the current map are ignored.
        trackIdToRankAndScoreDescending[trackId]?.apply { rankScore += rankRelevanceBonus }
    }

    return trackIdToRankAndScoreDescending
}

/**
 * Adds one measure's contribution for rank position i to the track found at that position.
 */
private fun List<TrackRelevanceMeasure>?.collectScores(
    trackIdToScore: MutableMap<Long, ScoreAndRankingConfidence>,
    i: Int,
    weight: Float,
    confidences: List<Float> = emptyList()
) {
    if (weight == 0f || this == null) return
    val trackId = get(i).trackletId
    // The rank fraction falls linearly from 1; with 4 tracks, positions 0 to 3 give 1.0, 0.75, 0.5
    // and 0.25.
    val rank = (trackIdToScore.size - i).toFloat() / trackIdToScore.size
    trackIdToScore[trackId]?.apply {
        // confidences follows this list's sorted order, so index i refers to the same track as
        // get(i).
        if (confidences.isEmpty()) {
            rankScore += rank * weight
        } else {
            val confidence = confidences[i]
            // Confidences here are 0 or 1, so a track that does not stand apart gains nothing from
            // this measure.
            rankScore += rank * weight * confidence
            // The stored confidence keeps the highest value across all measures.
            this.confidence = max(this.confidence, confidence)
        }
    }
}

private fun List<Track<TrackablePosePrediction2d, TrackedPoseLocation2d>>.getTrackRelevanceMeasuresSorted(
    lowerIsBetter: Boolean = false,
    trackValue: (Track<TrackablePosePrediction2d, TrackedPoseLocation2d>) -> Float?,
): List<TrackRelevanceMeasure> {
    val valueSign = if (lowerIsBetter) -1f else 1f
    // A null value is treated as the worst outcome, 0 when higher is better and 1 when lower is
    // better.
    val maybeNullWorstValue = if (lowerIsBetter) 1f else 0f  // worst == highest if lowerIsBetter
    return map { track ->
        val maybeNullValue = trackValue(track)
        // Negation happens after the fallback, so a null in a lower-is-better measure is stored as
        // -1.
        val measure = (maybeNullValue ?: maybeNullWorstValue) * valueSign
        TrackRelevanceMeasure(track.trackletID, measure, track)
    }.sortedByDescending { it.measure }
}

/**
 * Marks tracks of [trackRelevanceMeasuresSorted] with confidence 1 when their measure is farther than [threshold]
 * from both neighbours in the (optionally merged with [secondaryMeasure]) descending order.
 */
fun calculateRelevanceSelectionConfidenceScore(
    trackRelevanceMeasuresSorted: List<TrackRelevanceMeasure>,
    threshold: Float,
    secondaryMeasure: List<TrackRelevanceMeasure>? = null,
): List<Float> {
    if (trackRelevanceMeasuresSorted.isEmpty()) return emptyList()
    // A lone primary track with no secondary list has no neighbour to be close to, so it gets full
    // confidence.
    if (trackRelevanceMeasuresSorted.size == 1 && secondaryMeasure == null) return listOf(1f)
    // Merging keeps the primary tracks in their relative descending order while interleaving the
    // secondary ones.
    val combinedMeasuresSorted = secondaryMeasure?.plus(trackRelevanceMeasuresSorted)
        ?.sortedByDescending { it.measure }
        ?: trackRelevanceMeasuresSorted
    // There is one slot per primary track, in primary order, matching how collectScores indexes
    // confidences.
    val resultMeasures = FloatArray(trackRelevanceMeasuresSorted.size)
    // Seeding with first + 2 * threshold makes the first entry's previous gap 2 * threshold, which
    // passes for any positive threshold.
    var previousMeasure = combinedMeasuresSorted.first().measure + 2f * threshold
    val trackIds = trackRelevanceMeasuresSorted.map { it.trackletId }
    // The last entry has no next neighbour, so it is checked separately after the loop.
    for (i in 0 until combinedMeasuresSorted.size - 1) {
        val currentMeasure = combinedMeasuresSorted[i].measure
        val nextMeasure = combinedMeasuresSorted[i + 1].measure
        val distPrev = abs(currentMeasure - previousMeasure)
        val distNext = abs(currentMeasure - nextMeasure)
        // If it's farther than the threshold from both neighbours, then the candidate is relevant
        if (trackIds.contains(combinedMeasuresSorted[i].trackletId)
            && distPrev > threshold
            && distNext > threshold) {
            // Marks go to the track's own slot in the primary order; slots never written stay
            // 0.
            resultMeasures[trackIds.indexOf(combinedMeasuresSorted[i].trackletId)] = 1f
        }
        // The previous measure moves on even for secondary entries, so they still count as
        // neighbours.
        previousMeasure = currentMeasure
    }
    // For measures -0.1, -0.3 and -0.32 with threshold 0.1, the first track is marked (gaps 0.2
    // and 0.2), the second is not (next gap 0.02), and the last is not (gap 0.02), giving [1, 0,
    // 0].
    val distPrev = abs(combinedMeasuresSorted.last().measure - previousMeasure)
    if (distPrev > threshold && trackIds.contains(combinedMeasuresSorted.last().trackletId)) {
        // If it's farther from the end of the threshold band, then mark as relevant; a primary
        // track last in the merged order is also last in its own.
        resultMeasures[resultMeasures.lastIndex] = 1f
    }
    // The result is a fixed-size view over the array, one value per primary track.
    return resultMeasures.asList()
}
