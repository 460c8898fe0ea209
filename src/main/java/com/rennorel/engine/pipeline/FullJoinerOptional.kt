/*
 * Remembers the latest non-null value from each side and returns a pair on every non-null input,
 * with the other side's last value filling the other slot.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference

@PublishedApi
internal class FullJoinerOptional<T, O> : (T?, O?) -> Pair<T?, O?>? {
    private val firstValue = AtomicReference<T?>(null)
    private val secondValue = AtomicReference<O?>(null)

    override fun invoke(p1: T?, p2: O?): Pair<T?, O?>? =
        if (p1 != null) {
            firstValue.value = p1
            // Until any p2 has arrived, the second element is null, and likewise for the first
            // element in the p2 branch.
            p1 to secondValue.value
        } else if (p2 != null) {
            secondValue.value = p2
            firstValue.value to p2
        } else null
}
