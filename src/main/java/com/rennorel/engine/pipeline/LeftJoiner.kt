/*
 * Keeps the latest left value and returns a pair only on calls that carry a right value after a
 * left value exists.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference

class LeftJoiner<T, O> : (T?, O?) -> Pair<T, O>? {
    private var left = AtomicReference<T?>(null)
    override fun invoke(p1: T?, p2: O?): Pair<T, O>? {
        p1?.let { left.value = it }
        return left.value?.let { p2?.let { rhs -> it to rhs } }
    }
}
