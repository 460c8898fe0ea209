/*
 * Joins two inputs by remembering the latest non-null value from each side and returning a pair
 * only once both sides have a value.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference

@PublishedApi
internal class FullJoiner<T, O> : (T?, O?) -> Pair<T, O>? {
    private val firstValue = AtomicReference<T?>(null)
    private val secondValue = AtomicReference<O?>(null)

    /**
     * When both arguments are non-null, only p1 is stored. When both are null, the result is null.
     */
    override fun invoke(p1: T?, p2: O?): Pair<T, O>? =
        if (p1 != null) {
            firstValue.value = p1
            secondValue.value?.let { p1 to it }
        } else if (p2 != null) {
            secondValue.value = p2
            firstValue.value?.let { it to p2 }
        } else null
}
