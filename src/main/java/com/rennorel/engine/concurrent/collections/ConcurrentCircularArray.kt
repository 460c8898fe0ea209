/*
 * Guards a CircularArray with its own monitor so adds, clears and snapshots from several threads
 * do not interleave; readers only ever get copies.
 */
package com.rennorel.engine.concurrent.collections

import com.rennorel.engine.base.CircularArray

/**
 * A [CircularArray] of fixed [capacity] whose calls are synchronized. Iteration runs over a copy
 * taken when it starts.
 */
class ConcurrentCircularArray<T>(capacity: Int) : Iterable<T> {
    @Suppress("UNCHECKED_CAST")
    private val array = CircularArray(arrayOfNulls<Any?>(capacity) as Array<T?>)

    /** Returns the element this add evicts, or null while the array is not full. */
    fun add(item: T): T? = synchronized(array) { array.add(item) }

    fun clear() = synchronized(array) { array.clear() }

    fun toList(): List<T> = synchronized(array) { array.toList() }

    /**
     * Each iterator runs over a fresh list, so adds made during iteration are not seen.
     */
    override fun iterator(): Iterator<T> = toList().iterator()
}
