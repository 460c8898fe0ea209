/*
 * Pairs each left value with the latest stored right value, which may be null; a right value alone
 * returns null.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference

class LatestAvailableCombiner<T, O> : (T?, O?) -> Pair<T, O?>? {
    private val rhs = AtomicReference<O?>(null)
    override fun invoke(p1: T?, p2: O?): Pair<T, O?>? {
        p2?.let { rhs.value = it }
        return p1?.let { it to rhs.value }
    }
}
