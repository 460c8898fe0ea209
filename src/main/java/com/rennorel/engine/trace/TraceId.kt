/*
 * Identifies one traced frame by frameId, scope and subScope. The secondary constructors derive
 * frameId from a time or from an event timestamp using toNanoseconds.
 */
package com.rennorel.engine.trace

import com.rennorel.engine.event.Event
import com.rennorel.engine.time.toNanoseconds

data class TraceId(
    val frameId: Long,
    val scope: String,
    val subScope: String = scope
) {
    constructor(time: Double, scope: String, subScope: String = scope) : this(
        frameId = time.toNanoseconds(),
        scope = scope,
        subScope = subScope
    )

    constructor(event: Event, scope: String, subScope: String = scope) : this(
        time = event.timestamp,
        scope = scope,
        subScope = subScope
    )

    /**
     * The key holds only scope, so ids that differ in frameId or subScope share one key.
     */
    val key: TraceKey = TraceKey(this)

    data class TraceKey(val scope: String) {
        constructor(traceId: TraceId) : this(traceId.scope)
    }
}
