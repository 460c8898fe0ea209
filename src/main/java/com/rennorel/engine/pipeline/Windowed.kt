/*
 * Builds sliding time windows over a stream of events. Each incoming event is merged into an array
 * kept in timestamp order, entries older than the interval before it are dropped, and the window
 * is emitted as a collection. A range-checked binary search finds each event's insertion point,
 * and the sorted variant also reorders every emitted window.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.event.Event

/**
 * Wraps the array with asList instead of copying it, so the collection is backed by the array's
 * elements.
 */
fun <T> Array<T>.asCollection(): Collection<T> {
    return asList()
}

/**
 * Checks a half-open range [fromIndex, toIndex); an empty range where fromIndex equals toIndex
 * passes.
 */
private fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
    when {
        fromIndex > toIndex -> throw IllegalArgumentException("fromIndex ($fromIndex) is greater than toIndex ($toIndex).")
        fromIndex < 0 -> throw IndexOutOfBoundsException("fromIndex ($fromIndex) is less than zero.")
        toIndex > size -> throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}


fun <T> Array<out T>.binarySearch(element: T, fromIndex: Int = 0, toIndex: Int = size, comparator: Comparator<in T>): Int {
    checkRangeIndexes(fromIndex, toIndex, this.size)
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        // The unsigned shift halves the sum without the overflow that (low + high) / 2 could hit.
        val mid = (low + high) ushr 1
        val midVal = get(mid)
        val cmp = comparator.compare(midVal, element)

        when {
            cmp < 0 -> low = mid + 1
            cmp > 0 -> high = mid - 1
            else -> return mid // key found
        }
    }
    // Encodes the insertion point as a negative value, so 0 becomes -1, and callers recover it as
    // -(result + 1).
    return -(low + 1)  // key not found
}

inline fun <reified R : Event, CONTEXT> PipelineBuilder<R, CONTEXT>.timeWindowed(windowInterval: Double): PipelineBuilder<Collection<R>, CONTEXT> {
    val windowComparator = Comparator<Event> { a, b ->
        when {
            a.timestamp > b.timestamp -> 1
            a.timestamp < b.timestamp -> -1
            else -> 0
        }
    }
    // The accumulator starts empty and stays sorted by timestamp, which the binary search below
    // relies on.
    return addStage(current.scan(emptyArray<R>(), { value: Pair<Array<out R>, R> ->
        val (window, e) = value
        val windowStart = e.timestamp - windowInterval
        if (window.isEmpty()) return@scan arrayOf(e)
        // This becomes the first index still inside the window, and everything before it is
        // discarded. If no element qualifies, the window restarts with e alone.
        var newStart = -1
        for ((i, it) in window.withIndex()) {
            if (it.timestamp >= windowStart) {
                newStart = i
                break
            }
        }
        if (newStart == -1) return@scan arrayOf(e)
        var index = window.binarySearch(e, comparator = windowComparator)

        if (index < 0) {
            // On an exact timestamp match the found index is kept, so e goes before the existing
            // equal element.
            index = (index + 1) * -1
        }
        // The size drops newStart stale entries and adds e. Example: interval 10, timestamps [1,
        // 5, 12] and e at 14 give windowStart 4, newStart 1 and insertion point 3 (window.size),
        // so the result is [5, 12, 14].
        val newWindow: Array<R> = when (index) {
            0 -> {
                (arrayOfNulls<R>(window.size - newStart + 1) as Array<R>).apply {
                    this[0] = e
                    window.copyInto(this, 1, newStart, window.size)
                }
            }
            window.size -> {
                (arrayOfNulls<R>(window.size - newStart + 1) as Array<R>).apply {
                    window.copyInto(this, 0, newStart, index)
                    this[lastIndex] = e
                }
            }
            else -> {
                (arrayOfNulls<R>(window.size - newStart + 1) as Array<R>).apply {
                    window.copyInto(this, 0, newStart, index)
                    this[index - newStart] = e
                    window.copyInto(this, index - newStart + 1, index, window.size)
                }
            }
        }
        newWindow
    }).map {
        // Empty windows are mapped to null ahead of notNull.
        if (it.isNotEmpty()) {
            it.asCollection()
        } else null
    }.notNull())
}

/**
 * Runs the same windowing as timeWindowed, then uses sortedWith to sort each emitted window into a
 * new list. The timestamp-ordered array that the next scan step searches stays as it is.
 */
inline fun <reified R : Event, CONTEXT> PipelineBuilder<R, CONTEXT>.sortedTimeWindowed(windowInterval: Double, comparator: Comparator<R>): PipelineBuilder<Collection<R>, CONTEXT> {
    val windowLocalComparator = Comparator<Event> { a, b ->
        when {
            a.timestamp > b.timestamp -> 1
            a.timestamp < b.timestamp -> -1
            else -> 0
        }
    }
    return addStage(current.scan(emptyArray<R>(), { value: Pair<Array<out R>, R> ->
        val (window, e) = value
        val windowStart = e.timestamp - windowInterval
        if (window.isEmpty()) return@scan arrayOf(e)
        var newStart = -1
        for ((i, it) in window.withIndex()) {
            if (it.timestamp >= windowStart) {
                newStart = i
                break
            }
        }
        if (newStart == -1) return@scan arrayOf(e)
        var index = window.binarySearch(e, comparator = windowLocalComparator)

        if (index < 0) {
            index = (index + 1) * -1
        }
        val newWindow: Array<R> = when (index) {
            0 -> {
                (arrayOfNulls<R>(window.size - newStart + 1) as Array<R>).apply {
                    this[0] = e
                    window.copyInto(this, 1, newStart, window.size)
                }
            }
            window.size -> {
                (arrayOfNulls<R>(window.size - newStart + 1) as Array<R>).apply {
                    window.copyInto(this, 0, newStart, index)
                    this[lastIndex] = e
                }
            }
            else -> {
                (arrayOfNulls<R>(window.size - newStart + 1) as Array<R>).apply {
                    window.copyInto(this, 0, newStart, index)
                    this[index - newStart] = e
                    window.copyInto(this, index - newStart + 1, index, window.size)
                }
            }
        }
        newWindow
    }).map {
        if (it.isNotEmpty()) {
            it.asCollection()
        } else null
    }.notNull()).map { collection: Collection<R> ->
        collection.sortedWith(comparator)
    }
}
