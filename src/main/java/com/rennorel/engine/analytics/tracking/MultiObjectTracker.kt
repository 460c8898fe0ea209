package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.NamedLogger
import kotlin.math.min

/**
 * A single private logger shared by all code in this file.
 */
private val logger = NamedLogger("MultiObjectTracker")

public class MultiObjectTracker<
    TD : ITrackableDetection,
    TL : ITrackedLocation
    >(
    private val medianConfidenceStatistics: TrackStatisticsModel<TD, TL>? = null,
    private val volumeDiameterStatistics: TrackStatisticsModel<TD, TL>? = null,
    private val averageConfidenceStatistics: TrackStatisticsModel<TD, TL>? = null,
    private val averageLowestKneeStatistics: TrackStatisticsModel<TD, TL>? = null,
    private val averageTorsoHeightStatistics: TrackStatisticsModel<TD, TL>? = null,
    private val averageTorsoCenterToImageCenterDistanceStatistics: TrackStatisticsModel<TD, TL>? = null,
    private val maxDetectionLiveTime: Float,
    private val assignmentMethod: AssignmentMethod,
    private val useQuantileMatchingThreshold: Boolean,
    private val maxFactorAdaptiveDistanceThreshold: Double = 4.0,
    private val timeWeightSlope: Double = 0.5,
    private val removeShortAndLatelyNotUpdatedTracks: Boolean = true,
    private val motionModelFactory: MotionModelFactory<TD, TL>,
    private val distanceThreshold: Int,
    private val quantizationFactor: Int = 100
) : Disposable {

    public companion object {
        private const val maxAmountOfTracklets = 10
    }

    private var _trackletIdCounter = 0L

    private val _tracklets = mutableListOf<Track<TD, TL>>()

    // Starting at -1/30 makes a first update at time 0 see a gap of exactly one frame, which gives
    // a scaling of 1.
    private var _lastTimePoint: Double = -1 / 30.0

    /**
     * update updates the tracks with the given detections (matching them by their predicted distance).
     *
     * @param timePoint timestamp of the detections
     * @param detections list containing all detection results needed to update each track
     * @param onlyCreateNewTracks if true it does not apply the detection to an existing track and only creates new tracks from the given detections (Important: if one detection could be assigned it is just dropped!)
     */
    public fun update(timePoint: Double, detections: List<TD>, onlyCreateNewTracks: Boolean = false): List<Track<TD, TL>> {
        if (_tracklets.isNotEmpty()) {
            // Cleanup runs before matching, so expired tracks are never matched. It also leaves
            // every remaining track with a non-empty noisyTrajectory, which first() below relies
            // on.
            cleanupTracklets(_tracklets, timePoint)
        }
        if (detections.isNotEmpty()) {
            // This is computed once per update, before the class loop, because the call moves
            // _lastTimePoint. A second call in the same update would see a gap of 0, giving a
            // scaling of 1 - timeWeightSlope, which clamps back to the plain threshold.
            val adaptedDistanceThreshold = getTimeWeightedDistanceThreshold(timePoint, distanceThreshold)
            // group the detections by their classIdx and handle every class on its own
            detections.distinctBy { it.classIdx }.forEach { classDetection ->
                val relevantDetections = detections.filter { it.classIdx == classDetection.classIdx }
                // These hold local indices into relevantDetections. A matched index is set to -1,
                // and createNewTracklets skips those.
                val detectionsIds = relevantDetections.indices.toMutableList()
                // only tracklets of the same classIdx are candidates for the detections
                val relevantTracklets = _tracklets.filter {
                    it.noisyTrajectory.first().classIdx == classDetection.classIdx
                }
                if (relevantTracklets.isNotEmpty()) {
                    val distanceMatrix = createDistanceMatrix(
                        cleanedDetections = relevantDetections,
                        tracklets = relevantTracklets,
                        timePoint = timePoint,
                        distanceThreshold = adaptedDistanceThreshold
                    )
                    val assignment = when (assignmentMethod) {
                        AssignmentMethod.Hungarian -> minCostAssignment(
                            distanceMatrix, relevantDetections.size,
                            relevantTracklets.size
                        )

                        AssignmentMethod.Greedy -> getGreedyAssignment(
                            colCount = relevantTracklets.size,
                            rowCount = relevantDetections.size,
                            distanceMatrix = distanceMatrix,
                            usedCols = IntArray(0),
                            usedRows = IntArray(0),
                        )
                    }
                    logger.debug {
                        // Taking every other element of zipWithNext yields the pairs (a[0], a[1]),
                        // (a[2], a[3]), and so on, matching the detection/tracklet layout.
                        assignment.asSequence().zipWithNext().map(Pair<Int, Int>::toString)
                            .filterIndexed { index, _ -> (index % 2) == 0 }.joinToString(separator = "\n")
                    }
                    assignDetectionsAndGetItsIndices(
                        tracks = relevantTracklets,
                        cleanedDetections = relevantDetections,
                        detectionsIds = detectionsIds,
                        assignment = assignment,
                        distanceMatrix = distanceMatrix,
                        distanceThreshold = adaptedDistanceThreshold,
                        onlyCreateNewTracks = onlyCreateNewTracks
                    )
                }
                // create new tracklets out of unmatched detections
                createNewTracklets(relevantDetections, detectionsIds)
            }
        }

        // This runs for every track, including tracks created in this update and tracks of classes
        // with no detections this time.
        _tracklets.forEach {
            it.updateMotions(timePoint)
        }
        // The internal list itself is returned, so later updates change what callers hold.
        return _tracklets
    }

    /**
     * getTimeWeightedDistanceThreshold is responsible for giving weight to the distance threshold of the detections regarding the timedelta to the last detection
     */
    private fun getTimeWeightedDistanceThreshold(timePoint: Double, distanceThreshold: Int): Int {
        // Frames are assumed to be 1/30 apart. With a gap of exactly 1/30 the scaling is 1. With a
        // gap of 0.1 and slope 0.5 it is 1 + (3 - 1) * 0.5 = 2, so a threshold of 100 becomes 200.
        // The gap is capped at maxDetectionLiveTime, and the result is clamped to
        // [distanceThreshold, distanceThreshold * maxFactorAdaptiveDistanceThreshold].
        val timeScaling = 1 + ((min(timePoint - _lastTimePoint, maxDetectionLiveTime.toDouble()) * 30) - 1) * timeWeightSlope
        val scaledDistanceThreshold = (timeScaling * distanceThreshold).toInt().coerceIn(
            distanceThreshold,
            (distanceThreshold * maxFactorAdaptiveDistanceThreshold).toInt()
        )
        // This is reached only when detections is non-empty, so the next gap also spans the frames
        // that had no detections.
        _lastTimePoint = timePoint
        return scaledDistanceThreshold
    }

    /**
     * createNewTracklets creates a new track for every detection which has not been assigned to a track
     */
    private fun createNewTracklets(
        cleanedDetections: List<TD>,
        detectionsIds: MutableList<Int>
    ) {
        detectionsIds.forEach { idx ->
            if (idx > -1) {
                _tracklets.add(
                    Track(
                        _trackletIdCounter,
                        motionModelFactory.createMotionModel(),
                        medianConfidenceStatistics = medianConfidenceStatistics?.copyOrCreateNew(),
                        volumeDiameterStatistics = volumeDiameterStatistics?.copyOrCreateNew(),
                        averageConfidenceStatistics = averageConfidenceStatistics?.copyOrCreateNew(),
                        averageLowestKneeStatistics = averageLowestKneeStatistics?.copyOrCreateNew(),
                        averageTorsoHeightStatistics = averageTorsoHeightStatistics?.copyOrCreateNew(),
                        averageTorsoCenterToImageCenterDistance =
                        averageTorsoCenterToImageCenterDistanceStatistics?.copyOrCreateNew(),
                        detection = cleanedDetections[idx]
                    )
                )
                // Ids increase only when a track is actually created, so ids stay unique for this
                // tracker.
                _trackletIdCounter++
            }
        }
    }

    private fun assignDetectionsAndGetItsIndices(
        tracks: List<Track<TD, TL>>,
        cleanedDetections: List<TD>,
        detectionsIds: MutableList<Int>,
        assignment: IntArray,
        distanceMatrix: IntArray,
        distanceThreshold: Int,
        onlyCreateNewTracks: Boolean = false
    ) {
        // only accept assignments whose distance is within the threshold
        val colCount = tracks.size
        // The assignment holds pairs: even slots are detection indices and odd slots are tracklet
        // indices. At most min(tracklets, detections) pairs are read.
        for (i in 0..<min(colCount, cleanedDetections.size)) {
            val assignedTrackletIdx = assignment[i * 2 + 1]
            // check if in range of trackingElements
            if (assignedTrackletIdx >= 0 && assignedTrackletIdx < tracks.size) {
                val assignedDetectionIdx = assignment[i * 2]
                if (assignedDetectionIdx >= 0 && assignedDetectionIdx < cleanedDetections.size) {
                    // preassigned distance small enough
                    val assignmentDistance = distanceMatrix[assignedDetectionIdx * colCount + assignedTrackletIdx]
                    if (assignmentDistance <= distanceThreshold) {
                        // With onlyCreateNewTracks, a detection that matches is neither added to
                        // the track nor turned into a new track. It is dropped.
                        if (!onlyCreateNewTracks) {
                            val detectionToAdd = cleanedDetections[assignedDetectionIdx]
                            tracks[assignedTrackletIdx].addDetection(detectionToAdd)
                        }
                        // -> "remove" detection from list of unmatched detections, so no new tracklet is created for it
                        detectionsIds[assignedDetectionIdx] = -1
                    }
                } else {
                    logger.warn("assignedDetectionIdx not in ${cleanedDetections.indices}")
                }
            } else {
                logger.warn("assignedTrackletIdx not in ${tracks.indices}")
            }
        }
    }

    /**
     * Creates the quantized distance matrix between detections (rows) and predicted tracklet motions (columns).
     * Distances above the (possibly adapted) threshold are set to Int.MAX_VALUE.
     */
    private fun createDistanceMatrix(
        cleanedDetections: List<TD>,
        tracklets: List<Track<TD, TL>>,
        timePoint: Double,
        distanceThreshold: Int
    ): IntArray {
        val colCount = tracklets.size
        val distanceMatrix = IntArray(
            cleanedDetections.size * colCount
        )
        for (colIdx in 0 until colCount) {
            val track = tracklets[colIdx]
            track.predictMotion(timePoint)?.let { predictionResult ->
                logger.debug {
                    "pre: ${Math.rint(1e3 * timePoint) / 1e3};${tracklets[colIdx].trackletID};${predictionResult.prediction.location.asList()}"
                }
                val detectionCount = cleanedDetections.size
                // add distances
                for (i in 0 until detectionCount) {
                    val detection = cleanedDetections[i]
                    // Distances are scaled and truncated to Int. With a quantizationFactor of 100,
                    // a distance of 0.378 becomes 37.
                    distanceMatrix[i * colCount + colIdx] += (predictionResult.getMotionDistance(
                        detection,
                        track.noisyTrajectory
                    ) * quantizationFactor).toInt()
                }
            } ?: run {
                for (i in cleanedDetections.indices) {
                    distanceMatrix[i * colCount + colIdx] = Int.MAX_VALUE
                }
            }
        }

        logger.debug {
            var str = ""
            distanceMatrix.forEachIndexed { idx, distance ->
                str += "$distance "
                if ((idx + 1) % colCount == 0) {
                    str += "\n"
                }
            }
            str
        }

        val adaptedDistanceThreshold = if (useQuantileMatchingThreshold) {
            getAdaptiveQuantileThreshold(distanceMatrix, tracklets, distanceThreshold)
        } else {
            distanceThreshold
        }
        // set all distances which are above threshold as high as possible
        for (idx in distanceMatrix.indices) {
            if (distanceMatrix[idx] > adaptedDistanceThreshold) {
                // Int.MAX_VALUE is always above the time-weighted threshold checked at assignment.
                // Any entry above the quantile threshold therefore can never be accepted, even if
                // it is below the time-weighted threshold.
                distanceMatrix[idx] = Int.MAX_VALUE
            }
        }

        return distanceMatrix
    }

    /**
     * Uses a quantile of the distances as threshold when more than two tracklets have a median confidence of at least 0.5.
     */
    private fun getAdaptiveQuantileThreshold(
        distanceMatrix: IntArray,
        tracklets: List<Track<TD, TL>>,
        distanceThreshold: Int
    ): Int {
        var quantilePos = 0
        tracklets.forEach { track ->
            if ((track.medianConfidence ?: 0.0f) >= 0.5f) {
                quantilePos++
            }
        }
        return if (quantilePos > 2) {
            // The threshold is the distance at index quantilePos - 1 of the sorted matrix. With 4
            // confident tracklets it is the 4th smallest distance. This value is not clamped to
            // distanceThreshold.
            getQuantileThreshold(distanceMatrix, quantilePos - 1, distanceThreshold)
        } else
            distanceThreshold
    }

    /**
     * Gets the value at quantilePos of the sorted distance matrix, or at the first fourth if no position is given.
     */
    private fun getQuantileThreshold(distanceMatrix: IntArray, quantilePos: Int? = null, distanceThreshold: Int): Int {
        val medianThreshold = distanceMatrix.sortedArray()
            .also { sortedDistanceMatrix ->
                logger.debug {
                    "sortedDistanceMatrix = ${sortedDistanceMatrix.toList()}"
                }
            }[quantilePos ?: (distanceMatrix.size / 4)]
        logger.debug {
            "medianThreshold = $medianThreshold [$distanceThreshold]"
        }
        return medianThreshold
    }

    /**
     * getGreedyAssignment obtains a greedy assignment and returns it as IntArray. Even indices => detection, odd indices => tracklet
     */
    private fun getGreedyAssignment(
        colCount: Int,
        rowCount: Int,
        distanceMatrix: IntArray,
        usedCols: IntArray,
        usedRows: IntArray
    ): IntArray {
        var used_cols = usedCols
        var used_rows = usedRows
        // Each pass fixes one row and one column, so the loop runs min(colCount, rowCount) times.
        while (used_rows.size < minOf(colCount, rowCount)) {
            var rowCol = -1 to -1
            var distMin = Int.MAX_VALUE
            for (col in 0 until colCount) {
                if (col !in used_cols) {
                    for (row in 0 until rowCount) {
                        if (row !in used_rows) {
                            val arrayIndex = row * colCount + col
                            // Using >= lets a pair be picked even when every remaining distance is
                            // Int.MAX_VALUE. Every loop pass therefore adds one pair. Those pairs
                            // are rejected later by the threshold check in
                            // assignDetectionsAndGetItsIndices.
                            if (distMin >= distanceMatrix[arrayIndex]) { // on equal distances the last one is taken
                                rowCol = row to col
                                distMin = distanceMatrix[arrayIndex]
                            }
                        }
                    }
                }
            }

            used_cols += rowCol.second
            used_rows += rowCol.first
        }

        val assignment = IntArray(minOf(colCount, rowCount) * 2)
        for (i in used_rows.indices) {
            assignment[i * 2] = used_rows[i]
            assignment[i * 2 + 1] = used_cols[i]
        }

        return assignment
    }

    private fun cleanupTracklets(tracks: MutableList<Track<TD, TL>>, timePoint: Double) {
        val iterator = tracks.iterator()
        while (iterator.hasNext()) {
            val track = iterator.next()
            // Detections older than timePoint - maxDetectionLiveTime are dropped first, so the
            // emptiness check below sees the pruned trajectory.
            track.dropOldDetections(timePoint - maxDetectionLiveTime)
            if (track.noisyTrajectory.isEmpty()) {
                // remove tracks without any remaining detections
                track.dispose()
                iterator.remove()
            }
            // decide which tracks are ok to be removed
            else {
                // A track with fewer than 3 detections that has not been updated for more than 0.5
                // is removed even though it still has detections.
                if (removeShortAndLatelyNotUpdatedTracks && track.noisyTrajectory.size < 3 && (timePoint - track.lastUpdate) > 0.5) {
                    // remove tracks, which are only shown for a small amount of time. -> assume the tracks or the detections belonging to
                    // them are incorrect
                    track.dispose()
                    iterator.remove()
                }
            }
        }
        // rank tracks by lastUpdate, then by medianConfidence and volumeDiameter, and drop the lowest ranked ones
        if (tracks.size > maxAmountOfTracklets) {
            // Tracks are sorted ascending by lastUpdate, then by medianConfidence *
            // volumeDiameter, with a missing value counting as 1. The first size - 10 tracks are
            // removed, so 13 tracks lose their 3 oldest.
            tracks.removeAll(tracks.sortedWith(compareBy({ it.lastUpdate }, { (it.medianConfidence ?: 1f) * (it.volumeDiameter ?: 1f) })).subList(
                fromIndex = 0,
                toIndex = (tracks.size - maxAmountOfTracklets)
            ).onEach { it.dispose() })
        }
    }

    override fun dispose() {
        _tracklets.forEach {
            it.dispose()
        }
        _tracklets.clear()
    }
}
