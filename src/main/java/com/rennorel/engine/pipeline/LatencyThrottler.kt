/*
 * Acts as a filter predicate that accepts an event only while its timestamp lies within maxDelay
 * of the current monotonic time.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.event.Event
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.time.monotonicTimeFraction
import kotlin.math.abs

/**
 * Reject broadcasting event if it was emitted later then [maxDelay] time fraction ago
 */
class LatencyThrottler<T : Event>(
    private val maxDelay: Double
) : (T) -> Boolean {
    companion object {
        val logger = Logger("LatencyThrottler")
    }

    override fun invoke(p1: T): Boolean {
        val eventTimestamp = p1.timestamp
        // Because the difference is absolute, timestamps too far in the future are rejected as
        // well.
        val delay = abs(monotonicTimeFraction() - eventTimestamp)
        // A delay exactly equal to maxDelay passes: with maxDelay 0.5 and delay 0.5, the result is
        // true.
        val resultOk = !(delay > maxDelay)
        if (!resultOk) {
            logger.verbose { "Skip event from $eventTimestamp due to delay $delay s > $maxDelay" }
        }
        return resultOk
    }
}
