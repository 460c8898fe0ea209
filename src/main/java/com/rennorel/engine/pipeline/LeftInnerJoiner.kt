/*
 * Keeps the latest value of each side and, once any left value exists, returns it paired with the
 * latest right value or null.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference

class LeftInnerJoiner<T, O> : (T?, O?) -> Pair<T, O?>? {
    private var left = AtomicReference<T?>(null)
    private var right = AtomicReference<O?>(null)
    override fun invoke(p1: T?, p2: O?): Pair<T, O?>? {
        p1?.let { left.value = it }
        p2?.let { right.value = it }
        return left.value?.let { it to right.value }
    }
}
