/*
 * Terminal observer that hands each item to the TypeDispatcher through publish, keyed by the given
 * class and ignoring the per-item context, while dropping completion and error signals. It also
 * stores the pipeline name as text during initialize.
 */
package com.rennorel.engine.pipeline.internal

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Observer
import com.rennorel.engine.pipeline.Pipeline
import kotlin.reflect.KClass

class TypedPublisherSink<T : Any, CONTEXT>(
    val type: KClass<T>,
    private val bus: TypeDispatcher,
) : Observer<T, CONTEXT> {

    private var pipelineName: String? = null

    override fun initialize(pipeline: Pipeline) {
        pipelineName = pipeline.name.toString()
        super.initialize(pipeline)
    }

    override fun next(data: T, context: CONTEXT) {
        bus.publish(type, data)
    }

    override fun complete() {
        // nothing to do.
    }

    override fun error(t: Throwable) {
        // nothing to do.
    }
}
