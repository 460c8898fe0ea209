/*
 * Terminal observer that republishes each item on the TypeDispatcher through publishSync, keyed by
 * the given class and ignoring the per-item context; completion and error signals are dropped.
 */
package com.rennorel.engine.pipeline.internal

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Observer
import com.rennorel.engine.pipeline.Pipeline
import kotlin.reflect.KClass

class SyncTypedPublisherSink<T : Any, CONTEXT>(
    val type: KClass<T>,
    private val bus: TypeDispatcher,
) : Observer<T, CONTEXT> {

    override fun initialize(pipeline: Pipeline) {
        super.initialize(pipeline)
    }

    override fun next(data: T, context: CONTEXT) {
        bus.publishSync(type, data)
    }

    override fun complete() {
        // nothing to do.
    }

    override fun error(t: Throwable) {
        // nothing to do.
    }
}
