/*
 * Keeps one active Trace per scope key and feeds register calls into it. An Init call creates the
 * scope's trace through initScope and records a Start. Other types are added only to an existing
 * trace with the same frameId. Once the timeout since lastTrace has passed, the next Init logs
 * every trace at debug level and clears them all. getAndClearTraces also resets that timer.
 */
package com.rennorel.engine.trace

import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.concurrent.collections.CopyOnWriteMutableMap
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.time.monotonicTime

object TraceService {
    const val NEW_TRACE_AFTER_MS = 5000
    val lastTrace = AtomicLong(monotonicTime())
    val logger = NamedLogger("TraceService")

    val activeTraces: MutableMap<TraceId.TraceKey, Trace> = CopyOnWriteMutableMap()

    private fun initScope(
        traceId: TraceId
    ) {
        val lastTraceTime = lastTrace.value
        val now = monotonicTime()
        // Example: lastTrace 1000 and now 7000 give 1000 + 5000 < 7000, so the traces are flushed.
        if (lastTraceTime + NEW_TRACE_AFTER_MS < now) {
            // compareAndSet lets only the caller that wins the swap log and clear the traces.
            if (lastTrace.compareAndSet(lastTraceTime, now)) {
                activeTraces.forEach {
                    logger.debug { it.value.toString() }
                }
                activeTraces.clear()
            }
        }
        // An existing trace for the scope is kept, so a later Init with another frameId does not
        // replace it.
        if (!activeTraces.containsKey(traceId.key)) {
            activeTraces[traceId.key] = Trace(
                traceId = traceId,
            )
        }
    }

    fun register(
        traceId: TraceId,
        type: TraceType
    ) {
        traceId.log(type)
        if (type == TraceType.Init) {
            initScope(traceId)
            activeTraces[traceId.key]?.maybeAddEntry(traceId, TraceType.Start)
        } else {
            activeTraces[traceId.key]?.maybeAddEntry(traceId, type)
        }
    }

    private fun Trace.maybeAddEntry(newEntry: TraceId, type: TraceType) {
        // Entries whose frameId differs from the trace's own are dropped.
        if (this.traceId.frameId == newEntry.frameId) {
            this.addEntry(newEntry, type)
        }
    }

    fun getAndClearTraces(): Map<TraceId.TraceKey, Trace> {
        // The copy is taken before clearing, so the returned map keeps the traces.
        val snapshot = HashMap(activeTraces)
        lastTrace.value = monotonicTime()
        activeTraces.clear()
        return snapshot
    }

}
