/*
 * Stage that combines each incoming item with the current contents of a pipeline buffer through
 * project, then broadcasts the result to every observer.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.lifecycle.Reference

internal class BufferObservable<T, B : Any, C, R, CONTEXT>(
    private val buffer: PipelineBufferProvider<B, C>,
    private val project: (CONTEXT, T, List<C>) -> R
) : BroadcastObservable<R, CONTEXT>(), Observer<T, CONTEXT> {
    override fun next(data: T, context: CONTEXT) {
        // Inside the buffer access, the list itself and each element implementing Reference are
        // retained. The same list is returned for use after the access ends.
        val bufferReferences: List<C> = buffer.accessBuffer { buffer: List<C> ->
            (buffer as? Reference)?.retain()
            for (bufferReference in buffer) {
                (bufferReference as? Reference)?.retain()
            }
            buffer
        }
        // Entries that are references stay retained while the projection runs.
        try {
            val result: R = project(context, data, bufferReferences)
            for (observer in observers) {
                observer.next(data = result, context = context)
            }
        } finally {
            // Runs even if project or an observer throws, releasing each retained element once.
            for (bufferReference in bufferReferences) {
                (bufferReference as? Reference)?.release()
            }
        }
    }

    override fun error(t: Throwable) {
        for (observer in observers) {
            observer.error(t)
        }
    }

    override fun complete() {
        for (observer in observers) {
            observer.complete()
        }
    }
}
