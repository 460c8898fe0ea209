/*
 * Chooses one track from each list passed to getBestTracklet, scoring by volume diameter unless a
 * subclass overrides getScoreFor. It resists switching: the active track only has to match the
 * best score seen so far in the pass, while others must also reach the previous winner's score
 * times HysteresisFactor. State carries across calls.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.time.monotonicTimeFraction

private val logger = NamedLogger("BestTrackSelector")

open class BestTrackSelector<TD : ITrackableDetection, TL : ITrackedLocation>(
    private val HysteresisFactor: Float,
    private val useLastIfCurrentIsNull: Boolean,
) {
    // Score times HysteresisFactor from the last selection; 0 means no barrier.
    private var lastScoreThreshold: Float = 0.0f
    private var currentActiveTrackId: Long = -1
    private var lastActiveTrackId: Long = -1
    // Monotonic time when the current track was first chosen, or -1 when none is active.
    var activeSince: Double = -1.0
        private set

    protected open fun getScoreFor(track: Track<TD, TL>): Float = track.volumeDiameter ?: 0f

    fun getBestTracklet(tracks: List<Track<TD, TL>>): Track<TD, TL>? {
        if (tracks.isEmpty()) {
            logger.debug { "tracklets is empty, no best track" }
            return null
        }

        // Saved before any reset so the fallback can still find the previous track.
        lastActiveTrackId = currentActiveTrackId
        if (tracks.none { it.trackletID == currentActiveTrackId }) {
            lastScoreThreshold = 0.0f
            currentActiveTrackId = -1
        }

        var trackIdToSelect: Track<TD, TL>? = null
        var score = 0.0f
        for (track in tracks) {
            // The active track competes with the best score so far in this pass; others with the higher
            // of that score and lastScoreThreshold. Ties go to the later track.
            val threshold: Float = if (track.trackletID == currentActiveTrackId) score else maxOf(score, lastScoreThreshold)

            val newScore = getScoreFor(track)
            if (newScore >= threshold) {
                score = newScore
                trackIdToSelect = track
            }
        }

        if (trackIdToSelect == null) {
            currentActiveTrackId = -1
            activeSince = -1.0

            if (useLastIfCurrentIsNull) {
                return tracks.find { it.trackletID == lastActiveTrackId }
            }
            return null
        }

        if (currentActiveTrackId != trackIdToSelect.trackletID) {
            activeSince = monotonicTimeFraction()
        }
        currentActiveTrackId = trackIdToSelect.trackletID
        // With factor 1.1 and winning score 10, a rival next call needs 11 while the active track
        // scoring 9 is kept.
        lastScoreThreshold = score * HysteresisFactor
        logger.debug { "trackIdToSelect: $currentActiveTrackId" }
        return trackIdToSelect
    }
}
