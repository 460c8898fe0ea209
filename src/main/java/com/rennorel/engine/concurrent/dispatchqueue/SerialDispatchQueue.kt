package com.rennorel.engine.concurrent.dispatchqueue

/**
 * A dispatch queue that schedules pending operations in a strict first-came-first-served order.
 */
interface SerialDispatchQueue : DispatchQueue {
    /**
     * Executes the [operation] after a delay of [delayMilliSeconds].
     */
    fun <T : Any> asyncDelayed(delayMilliSeconds: Long, data : T, operation : (T) -> Unit) {
        // Data is retained now, at scheduling time, and released only after the delayed operation
        // has run.
        asyncDelayed(delayMilliSeconds, DispatchQueue.toCallback(this, logger, data, operation))
    }

    /**
     * Executes the [operation] after a delay of [delayMilliSeconds].
     */
    fun asyncDelayed(delayMilliSeconds: Long, operation: () -> Unit)
}
