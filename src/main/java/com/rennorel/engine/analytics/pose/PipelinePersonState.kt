package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.time.monotonicTimeFraction

abstract class PipelinePersonState<T : PersonState> : Disposable {
    /**
     * Keyed by id and handedness, so one person id can hold separate states per hand. The live
     * map; cleanupState replaces it, so a held reference goes stale.
     */
    var personStates = mutableMapOf<PersonIdHandedness, T>()
        private set
    private val spareStates = mutableListOf<T>()

    private val cleanupInterval = 10
    /**
     * Cleanup is not run automatically; callers compare nextCleanupAt with the clock and call
     * cleanupState.
     */
    var nextCleanupAt = monotonicTimeFraction() + cleanupInterval
        private set

    fun populateState(personId: Int, currentTimestamp: Double, handedness: Handedness = Handedness.UNKNOWN) {
        val key = PersonIdHandedness(personId, handedness)
        if (personStates.containsKey(key)) {
            personStates[key]!!.latestTimestamp = currentTimestamp
        } else {
            // Spare states are reused before creating new ones; only SpareablePersonState
            // instances ever enter spareStates.
            val newPersonState: T =
                spareStates.removeFirstOrNull()?.also { personState ->
                    if (personState is SpareablePersonState) {
                        personState.regenerate(personId, currentTimestamp, handedness)
                    }
                } ?: createState(personId, currentTimestamp, handedness)

            personStates[key] = newPersonState
        }
    }

    abstract fun createState(personId: Int, currentTimestamp: Double, handedness: Handedness): T

    fun getSpareStates(): List<T> {
        return spareStates
    }

    /**
     * Recycles all person states that were not seen in the provided [ageThreshold]
     */
    fun cleanupState(currentTimestamp: Double, ageThreshold: Double = 3.0) {
        val newStates = mutableMapOf<PersonIdHandedness, T>()

        personStates.entries.apply {
            val threshold = currentTimestamp - ageThreshold

            forEach {
                // Kept only if strictly newer than the threshold: at 10.0 with age 3.0, 7.0 is
                // dropped and 7.1 kept.
                val shouldKeepState = it.value.latestTimestamp > threshold
                if (!shouldKeepState && it.value is SpareablePersonState) {
                    (it.value as SpareablePersonState).reset()
                    spareStates.add(it.value)
                }

                if (shouldKeepState) {
                    newStates[it.key] = it.value
                }
            }
        }
        personStates = newStates
        nextCleanupAt = monotonicTimeFraction() + cleanupInterval
    }

    override fun dispose() {
        // Double.MIN_VALUE is the smallest positive double, so nearly every state expires and
        // spareable ones are disposed below.
        cleanupState(monotonicTimeFraction(), Double.MIN_VALUE)
        spareStates.forEach {
            it.dispose()
        }
    }
}
