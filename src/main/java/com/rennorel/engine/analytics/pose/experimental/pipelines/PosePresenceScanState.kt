package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PosePresenceResult
import com.rennorel.engine.components.ComponentRuntimeUpdateEvent
import com.rennorel.engine.time.monotonicTimeFraction
import java.util.concurrent.ConcurrentHashMap

/**
 * Internal state container for the pose presence analysis scan results.
 *
 * This data class encapsulates the scan results and state tracking information
 * used throughout the presence detection pipeline. It provides a method for state
 * cleanup and keeps the latest timestamp seen for each person.
 *
 * @property posePresenceResult The current pose presence analysis result containing updates.
 * @property componentRuntimeUpdate The latest component runtime update event, if any.
 * @property personIdLatestTimestamps Thread-safe map tracking the latest timestamp for each person ID.
 * @property latestPerformedCleanup Timestamp of the most recent cleanup operation.
 * @property nextCleanupAt Timestamp when the next cleanup operation should be performed.
 */
data class PosePresenceScanState(
    val posePresenceResult: PosePresenceResult,
    val componentRuntimeUpdate: ComponentRuntimeUpdateEvent?,
    val personIdLatestTimestamps: ConcurrentHashMap<Int, Double> = ConcurrentHashMap(),
    val latestPerformedCleanup: Double = monotonicTimeFraction()
) {

    /**
     * Interval between cleanup operations.
     */
    private val cleanupInterval = 10

    /**
     * Timestamp when the next cleanup operation should be performed.
     *
     * This is calculated by adding the cleanup interval to the latest cleanup timestamp.
     */
    val nextCleanupAt = latestPerformedCleanup + cleanupInterval

    /**
     * Cleans up stale person tracking data.
     *
     * This method filters out person IDs and their pose presence updates that
     * haven't been seen within the age threshold.
     *
     * @param currentTimestamp The current timestamp.
     * @param ageThreshold The maximum age before a person ID is considered stale.
     * @return A copy of the state with cleaned up tracking data.
     */
    fun cleanupState(
        currentTimestamp: Double,
        ageThreshold: Double = 3.0
    ): PosePresenceScanState {
        // The comparison is strict, so a timestamp exactly at staleAt counts as stale; with
        // currentTimestamp 20.0 and the default 3.0, 17.0 is dropped and 17.5 kept.
        val staleAt = currentTimestamp - ageThreshold
        val currentPersonIdLatestTimestamps = personIdLatestTimestamps
            .filter { (_, latestTimestamp) -> latestTimestamp > staleAt }

        // Same entries as above, placed in a new ConcurrentHashMap so the returned state never
        // shares the original map, which stays unchanged.
        val cleanedPersonIdLatestTimestamps = personIdLatestTimestamps
            .filter { (personId, _) -> currentPersonIdLatestTimestamps.containsKey(personId) }
            .let { ConcurrentHashMap(it) }

        // Updates whose personId has no timestamp entry are dropped along with stale ones.
        val cleanedPosePresenceResult = posePresenceResult.copy(
            posePresenceUpdates = posePresenceResult.posePresenceUpdates.filter { posePresence ->
                currentPersonIdLatestTimestamps.containsKey(posePresence.personId)
            }
        )

        // Since copy reruns the constructor, nextCleanupAt is recomputed from the new cleanup
        // time, e.g. 100.0 gives 110.0.
        return copy(
            posePresenceResult = cleanedPosePresenceResult,
            personIdLatestTimestamps = cleanedPersonIdLatestTimestamps,
            latestPerformedCleanup = monotonicTimeFraction()
        )
    }
}
