/*
 * Emits a pair only when one side arrives while the other side is waiting, and clears the waiting
 * value so it is used once.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference

class LatestCombiner<T, O> : (T?, O?) -> Pair<T, O>? {
    private var leftValue = AtomicReference<T?>(null)
    private var rightValue = AtomicReference<O?>(null)
    override fun invoke(p1: T?, p2: O?): Pair<T, O>? {
        if (p1 != null) {
            rightValue.value?.let { rightValue ->
                if (this.rightValue.compareAndSet(rightValue, null)) {
                    // For example, with B stored, left A returns (A, B) and leaves the right side
                    // empty; a p2 passed in the same call is not looked at.
                    return p1 to rightValue
                }
            }
            leftValue.value = p1
        }
        if (p2 != null) {
            leftValue.value?.let { leftValue ->
                if (this.leftValue.compareAndSet(leftValue, null)) {
                    return leftValue to p2
                }
            }
            rightValue.value = p2
        }
        return null
    }
}
