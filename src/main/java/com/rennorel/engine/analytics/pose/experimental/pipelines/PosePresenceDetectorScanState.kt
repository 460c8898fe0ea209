/*
 * Holds a pose presence detector's result together with per-person PresenceMatcher entries keyed
 * by person id. cleanupState returns a new state that drops people whose latest timestamp is too
 * old and trims the result's updates to the ids left. nextCleanupAt is fixed when each instance is
 * built.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PosePresenceDetectorResult
import com.rennorel.engine.components.ComponentRuntimeUpdateEvent
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.time.monotonicTimeFraction
import java.util.concurrent.ConcurrentHashMap

internal data class PosePresenceDetectorScanState(
    val posePresenceDetectorResult: PosePresenceDetectorResult,
    val componentRuntimeUpdate: ComponentRuntimeUpdateEvent?,
    var previousRotation: Rotation? = null,
    val internalPersonStates: ConcurrentHashMap<Int, PresenceMatcher> = ConcurrentHashMap(),
    val latestPerformedCleanup: Double = monotonicTimeFraction(),
    val latestUpdate: Double = monotonicTimeFraction(),
) {
    /**
     * Declared before nextCleanupAt so it is set when that value is computed; for example,
     * latestPerformedCleanup 100.0 gives 110.0.
     */
    private val cleanupInterval = 10  // seconds
    val nextCleanupAt = latestPerformedCleanup + cleanupInterval


    fun cleanupState(currentTimestamp: Double, ageThreshold: Double = 3.0): PosePresenceDetectorScanState {
        // The test is strict: with currentTimestamp 50.0 and the default 3.0, an entry at exactly
        // 47.0 is removed.
        val earliestAllowedTimestamp = currentTimestamp - ageThreshold
        val posePresenceUpdates = internalPersonStates.filter { (_, presenceMatcher) ->
            presenceMatcher.personIdLatestTimestamps > earliestAllowedTimestamp
        }
        // A new map, so the returned state does not share its map with this one, though the
        // PresenceMatcher objects in it are the same.
        val newInternalPersonStates = ConcurrentHashMap(internalPersonStates.filter { it.key in posePresenceUpdates.keys })
        // The cleanup time comes from the monotonic clock, not currentTimestamp, and the other
        // fields keep their values.
        return copy(
            posePresenceDetectorResult = posePresenceDetectorResult.copy(
                posePresenceUpdates = posePresenceDetectorResult.posePresenceUpdates.filter { it.personId in posePresenceUpdates.keys }
            ),
            internalPersonStates = newInternalPersonStates,
            latestPerformedCleanup = monotonicTimeFraction()
        )
    }
}
