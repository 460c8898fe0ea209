/*
 * Forwards only the first n elements to its observers and completes them once the limit is hit;
 * upstream errors and completions are passed straight through.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicInt

class TakeObservable<T, CONTEXT>(private val n: Int): BroadcastObservable<T, CONTEXT>(), Observer<T, CONTEXT> {
    /**
     * Starts at -1 so the first increment yields index 0; with n = 3, indices 0 to 2 pass and
     * index 2 triggers complete.
     */
    private val count = AtomicInt(-1)

    override fun initialize(pipeline: Pipeline) = super<Observer>.initialize(pipeline)

    override fun next(data: T, context: CONTEXT) {
        val current = count.addAndGet(1)
        if (current < n) {
            for (observer in observers) {
                observer.next(data, context)
            }
            if (current == n - 1) {
                complete()
            }
        } else if (current == 0) {
            // With n <= 0, the first element signals complete.
            complete()
        }
    }

    override fun error(t: Throwable) {
        for (observer in observers) {
            observer.error(t)
        }
    }

    override fun complete() {
        for (observer in observers) {
            observer.complete()
        }
    }
}
