/*
 * Records the timed entries of one trace and derives timing figures from them. addEntry appends a
 * TraceItem stamped with the current monotonic time. getTotalTime, getWaitTime and getSegments
 * read the items list in the order it was appended. toString combines the wait time and segments
 * into one line.
 */
package com.rennorel.engine.trace

import com.rennorel.engine.concurrent.collections.SharedLinkedList
import com.rennorel.engine.time.monotonicTime

class Trace(
    val traceId: TraceId
) {
    val time = monotonicTime()
    val items: MutableList<TraceItem> = SharedLinkedList()

    fun getTotalTime(): Long {
        // An empty list returns 0 here, so the minBy and maxBy results below are never null.
        if (items.isEmpty()) return 0
        val min = items.minBy { it.time }
        val max = items.maxBy { it.time }
        return max!!.time - min!!.time
    }

    fun getWaitTime(): Long {
        // Sums the gaps between neighbouring End items only. For example, End at 10, End at 25 and
        // Start at 30 give 25 - 10 = 15, and the End-Start pair is skipped.
        return items.zipWithNext()
            .filter { (first, second) ->
                (first.type == TraceType.End) && (second.type == TraceType.End)
            }.map {
                val (_, second) = it
                second.time - it.first.time
            }.sum()
    }

    fun getSegments(): List<TraceSegment> {
        return items.filter { it.type == TraceType.Start }
            .map {
                // Scans from the head of the list for the first End with the same subScope. If
                // there is none, the segment's end is null.
                val segmentEndItem = items.firstOrNull { item ->
                    item.type == TraceType.End && (item.traceId.subScope == it.traceId.subScope)
                }
                TraceSegment(it, segmentEndItem)
            }
    }

    fun addEntry(traceId: TraceId, type: TraceType) {
        items.add(TraceItem(traceId, type, monotonicTime()))
    }


    override fun toString(): String {
        val wait = getWaitTime()
        val segments = getSegments().joinToString { "${it.scope} (${it.startTime} / ${it.diff})" }
        return "${traceId.scope}(${traceId.frameId}): wait: ${wait}, segments: $segments"
    }

    data class TraceItem(
        val traceId: TraceId,
        val type: TraceType,
        val time: Long
    )

    data class TraceSegment(val start: TraceItem, val end: TraceItem?) {
        val scope = start.traceId.subScope
        val startTime = start.time
        /**
         * A value of -1 marks a segment that has no End.
         */
        val diff = if (end != null) end.time - start.time else -1L
    }
}
