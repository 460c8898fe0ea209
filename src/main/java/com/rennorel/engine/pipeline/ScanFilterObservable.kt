/*
 * Keeps a running accumulated value and broadcasts each new one only when the filter accepts the
 * step from the old value to the new value.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

public class ScanFilterObservable<T, R, CONTEXT>(
    seed: R,
    private val accumulator: CONTEXT.(Pair<R, T>) -> R,
    private val filter: (CONTEXT, R, R) -> Boolean
) : BroadcastObservable<R, CONTEXT>(), Observer<T, CONTEXT> {
    private val state = AtomicReference(seed)
    private val lock = ReentrantLock()
    override fun next(data: T, context: CONTEXT) {
        // The lock serializes reading, accumulating and storing, so concurrent calls never
        // accumulate from the same old value; observers are called while it is held.
        lock.withLock {
            val seed = state.value
            val newValue = accumulator(context, seed to data)
            if (filter(context, seed, newValue)) {
                observers.forEach {
                    it.next(newValue, context)
                }
            }
            // The state advances even when the filter rejects the new value.
            state.value = newValue
        }
    }

    override fun error(t: Throwable) {
        observers.forEach {
            it.error(t)
        }
    }

    override fun complete() {
        observers.forEach {
            it.complete()
        }
    }

}
