/*
 * Adds trace-registration stages to a pipeline builder, active only when isInternalMode is set.
 * Each element yields a TraceId, either from a caller transform or from the event timestamp plus
 * scope and subscope, and that id is registered with TraceService. The trace overloads register
 * Init and add a finally_ stage that registers End, while traceInit, traceStart and traceEnd
 * register a single type.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.base.isInternalMode
import com.rennorel.engine.concurrent.ThreadLocal
import com.rennorel.engine.event.Event
import com.rennorel.engine.trace.TraceId
import com.rennorel.engine.trace.TraceService
import com.rennorel.engine.trace.TraceType

private fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.trace(
    type: TraceType,
    idTransform: CONTEXT.(T) -> TraceId,
): PipelineBuilder<T, CONTEXT> {
    if (isInternalMode) {
        current.map{
            data -> val traceId = idTransform(this, data)
            TraceService.register(traceId, type)
        }
    }
    return this
}

/**
 * Builds the id from the event timestamp together with the given scope and subscope.
 */
private fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.trace(
    type: TraceType,
    scope: String,
    subScope: String
): PipelineBuilder<T, CONTEXT> =
    trace(type) { data -> TraceId(data.timestamp, scope, subScope) }

/**
 * With automaticallyEnd, the End registration reuses the id the filter stored for the current
 * thread rather than recomputing it.
 */
private fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.trace(
    type: TraceType,
    idTransform: CONTEXT.(T) -> TraceId,
    automaticallyEnd: Boolean = false
): PipelineBuilder<T, CONTEXT> =
    this.adaptIf(isInternalMode) {
        // ensures we associate init/start/end trace appropriately
        val local = ThreadLocal<TraceId>{error("No TraceId set")}
        filter { data ->
            val traceId = idTransform(this, data)
            local.value = traceId
            TraceService.register(traceId, type)
            // Never drops an element; the filter is there only for its side effects.
            true
        }.adaptIf(automaticallyEnd) {
            finally_ {
                TraceService.register(local.value, TraceType.End)
            }
        }
    }

/**
 * Here the context is itself the TraceId, so it is used unchanged.
 */
fun <T> PipelineBuilder<T, TraceId>.trace(): PipelineBuilder<T, TraceId> =
    trace(TraceType.Init, { this }, automaticallyEnd = true)

fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.trace(scope: String, subscope: String): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.Init, { event -> TraceId(event.timestamp, scope, subscope) }, automaticallyEnd = true)

fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.traceInit(scope: String, subscope: String): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.Init, scope, subscope)

fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.traceStart(scope: String, subscope: String): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.Start, scope, subscope)

fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.traceEnd(scope: String, subscope: String): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.End, scope, subscope)

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.trace(idTransform: CONTEXT.(T) -> TraceId): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.Init, idTransform, automaticallyEnd = true)

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.traceInit(idTransform: CONTEXT.(T) -> TraceId): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.Init, idTransform)

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.traceStart(idTransform: CONTEXT.(T) -> TraceId): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.Start, idTransform)

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.traceEnd(idTransform: CONTEXT.(T) -> TraceId): PipelineBuilder<T, CONTEXT> =
    trace(TraceType.End, idTransform)
