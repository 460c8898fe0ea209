/*
 * Passes an event only if its toTime value is at least period after the last passed one, and logs
 * every rejection at verbose level.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicDouble
import com.rennorel.engine.logging.Logger

/**
 * Filters events so that emitted ones are at least [period] apart in time.
 */
class EventFPSThrottler<T>(
    val period: Double,
    private val toTime: T.() -> Double
) : (T) -> Boolean {

    /**
     * Starting at -period lets a first event at time 0 pass, because 0 - (-period) = period.
     */
    private val lastEmit = AtomicDouble(-period)

    override fun invoke(event: T): Boolean {
        val last = lastEmit.value
        val now = toTime(event)
        val diff = now - last
        val emitted = if (diff >= period) {
            // If another thread changed lastEmit after the read, this event is dropped rather than
            // retried.
            if (lastEmit.compareAndSet(last, now)) {
                true
            } else false
        } else {
            false
        }
        if (!emitted) logger.verbose { "Skip event $event due to ($now - $last) $diff < min delta $period" }
        return emitted
    }

    companion object {
        val logger = Logger("EventFPSThrottler")
    }
}
