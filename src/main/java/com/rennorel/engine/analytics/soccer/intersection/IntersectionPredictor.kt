/*
 * Predicts where and when each tracked ball will meet a target shape and publishes at most one
 * best prediction per tracklet. Each update first drops state for tracklets that no longer exist.
 * It then turns each remaining tracklet's last detected location and velocity into a candidate via
 * intersect. Each candidate must pass several checks, based on the tracklet's recent history,
 * before it can become that track's best. Bests that fall inside the time window are returned, and
 * their track state is discarded, so a tracklet that keeps going starts again with empty history.
 */
package com.rennorel.engine.analytics.soccer.intersection

import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.ball.BallTracklet
import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.soccer.pipeline.predictiveIntersectionLogger
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Shape
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.math.shape.VerticalPlane
import com.rennorel.engine.time.NEVER

class IntersectionPredictor(
    val parameters: PredictiveIntersectionParameters,
) {
    /**
     * State per tracklet id, created lazily by updateTrackState. An entry is removed when its
     * tracklet vanishes or once its best intersection has been returned.
     */
    private val trackStates: MutableMap<Long, TrackState> = mutableMapOf()

    //
    // State class
    //
    private data class TrackState(
        var lastTimestamp: Double = NEVER,
        val history: ArrayList<Intersection> = ArrayList(),
        var bestIntersectionSoFar: Intersection? = null,
        var missedIntersectionCounter: Int = 0,
    )


    //
    // Primary API
    //

    fun update(target: Shape, ballDiameter: Float, arFrameMeta: FrameMeta, balltracks: BallTracklets): List<Intersection> {
        predictiveIntersectionLogger.debug { "CURRENTLY ${balltracks.ballTracklets.size} TRACKS - ACTIVE TRACK ${balltracks.activeTrackletId}" }

        // Runs before the updates, so a vanished tracklet can never contribute a stale best to the
        // result.
        removeDeadIntersectionTracks(balltracks)
        val intersectedTracks = removeFreshTracksWithoutVelocity(balltracks)

        for (track in intersectedTracks) {
            updateTrackState(track, arFrameMeta, target, ballDiameter)?.let {
                predictiveIntersectionLogger.debug { "predicting intersection of track ${it.trackletId} published on location ${it.location} at time ${it.timestamp}" }
            }
        }
        // Reads every stored state, not only the tracks updated this frame, so a best kept from an
        // earlier frame is still returned here.
        val result = trackStates.values.mapNotNull { it.bestIntersectionSoFar }
        // Return only those intersections whose timestamp is before the frame time plus the allowed past threshold
        var resultTimeFiltered: MutableList<Intersection> = result.filter { arFrameMeta.timestamp > it.timestamp - parameters.minTimeToIntersectionThreshPast }.toMutableList()
        // Only returned tracks are removed; a best filtered out by time stays stored and is
        // checked again on the next call.
        removePublishedIntersectionTracks(resultTimeFiltered);
        return resultTimeFiltered;
    }

    //
    // Internal functions
    //
    private fun removePublishedIntersectionTracks(intersectionsToPublish: List<Intersection>) {
        // Before returning: remove the published tracks from the track states
        val tracksToRemove = intersectionsToPublish.map { it.trackletId }
        trackStates.keys.removeAll(tracksToRemove)
    }

    private fun removeDeadIntersectionTracks(balltracks: BallTracklets) {
        trackStates.keys.removeAll { !balltracks.ballTracklets.map { t -> t.trackletId }.contains(it) }
    }

    private fun removeFreshTracksWithoutVelocity(balltracks: BallTracklets): List<TrackUpdate> {
        // Keep only tracks with a detected location and a non-zero velocity
        var filterResults: List<TrackUpdate> = balltracks.ballTracklets.map { b: BallTracklet ->
            b.locations.filter { it.detected }.lastOrNull()?.let {
                // A tracklet with no detected location yields null and is dropped. A missing
                // velocity becomes the zero vector, which the next filter then rejects.
                TrackUpdate(b.trackletId, it, it.velocity ?: make_float3(0.0f, 0.0f, 0.0f))
            }
        }.filterNotNull()
        return filterResults.filter { x -> x.velocity.length() > 0.0001f }

    }

    //
    // Update algorithm
    //
    private fun updateTrackState (trackUpdate: TrackUpdate, arFrameMeta: FrameMeta, target: Shape, ballDiameter: Float) : Intersection? {
        predictiveIntersectionLogger.debug { "Predicating ball location: ${trackUpdate.lastLocation} on track ${trackUpdate.trackId}" }

        // Creating the state here lets a first-seen tracklet start with empty history, zero misses
        // and no best.
        val state = trackStates.getOrPut(trackUpdate.trackId) { TrackState() }

        // Throwing here aborts the whole update, even after earlier tracks in this call have
        // already changed their state.
        val groundFloorY: Float = arFrameMeta.floorY ?: throw IllegalStateException("floor is undefined")

        val basicIntersection: BasicIntersection? = intersect(
            target,
            trackUpdate.lastLocation.location,
            trackUpdate.velocity,
            trackUpdate.lastLocation.timestamp,
            groundFloorY,
            ballDiameter,
            parameters.ballPhysics)
        // A null result counts as a miss and goes to the else branch.
        if (basicIntersection != null) {
            val newIntersection = Intersection.createIntersection(
                basicIntersection.location,
                trackUpdate.lastLocation,
                trackUpdate.trackId,
                basicIntersection.timestamp,
                basicIntersection.timestamp - trackUpdate.lastLocation.timestamp,
                trackUpdate.velocity.normalized(),
                target
            )
            state.history.add(newIntersection)
            // History acts as a sliding window holding at most historySize intersections, with the
            // oldest dropped first.
            if (state.history.size > parameters.historySize) state.history.removeAt(0)
            // After a miss the counter is set to historySize, and each found intersection lowers
            // it by one. With historySize 5, the fifth intersection after a miss brings it to 0,
            // so that candidate can pass check #5.
            if (state.missedIntersectionCounter > 0) {
                state.missedIntersectionCounter -= 1
            }
            predictiveIntersectionLogger.debug { "Possible future corrected intersection in ${newIntersection.timeToIntersection} at ${newIntersection.location} with floor level at $groundFloorY" }

            val timeDelta = newIntersection.timestamp - trackUpdate.lastLocation.timestamp;

            // This is true when the stored timestamp is later than this location, meaning the
            // location is older. Check #1 rejects such a candidate.
            val isTimestampNewer = state.lastTimestamp > trackUpdate.lastLocation.timestamp;

            // These are lambdas, so they only run if the checks before them pass. An unsupported
            // shape throws only once checks #1 and #2 have passed.
            val distanceNotDecreasing = {
                when (target) {
                    is VerticalPlane -> !planeIntersectionCheck(state.history)
                    is Sphere -> !pointIntersectionCheck(state.history, parameters.minDistanceToIntersectionPoint)
                    else -> throw IllegalStateException("Unsupported target shape subtype")
                }
            }

            val intersectionVarianceTooHigh = {
                calcIntersectionVariance(state.history) >= parameters.minIntersectionVarThresh
            }

            // NOTE: the candidate is rejected as soon as any of these conditions holds
            val failedConditions =
                // #1: If this is a old detection - ignore
                isTimestampNewer ||

                // #2: If history buffer is not full - ignore
                state.history.size < parameters.historySize ||

                // #3: Distance not decreasing - ignore
                distanceNotDecreasing() ||

                // #4: Time to intersection out of allowed range - ignore
                (timeDelta > parameters.minTimeToIntersectionThresh ||
                        parameters.minTimeToIntersectionThreshPast > timeDelta) ||

                // #5: If too missed intersections
                state.missedIntersectionCounter > 0 ||

                // #6: Var too high
                intersectionVarianceTooHigh()

            // A candidate that passes every check replaces the best only if isBetterThan prefers
            // it to the current one.
            val isCandidateBest = !failedConditions && newIntersection.isBetterThan(state.bestIntersectionSoFar)

            if (isCandidateBest) {
                state.bestIntersectionSoFar = newIntersection
            }
        } else {
            // If no intersection was caught, set the number of intersections to process before finding new
            // best intersection
            state.missedIntersectionCounter = parameters.historySize
        }
        // Set in both branches, so the next call's check #1 compares against this location.
        state.lastTimestamp = trackUpdate.lastLocation.timestamp
        // Returns the track's best so far, which may come from an earlier frame, or null.
        return state.bestIntersectionSoFar
    }

    private data class TrackUpdate (val trackId : Long, val lastLocation: BallLocation, val velocity: Float3);
}
