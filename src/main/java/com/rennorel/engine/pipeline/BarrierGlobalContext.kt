/*
 * Adds a stage that switches the pipeline from CONTEXT to a disposable NEW_CONTEXT built by the
 * provider, handing the transfer mode to the barrier.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TransferMode
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.pipeline.internal.BarrierGlobalContextObservable

internal fun <NEW_CONTEXT : Disposable, T, CONTEXT> PipelineBuilder<T, CONTEXT>.barrierGlobalContext(
    mode: TransferMode = TransferMode.SAFE,
    pipelineContextProvider: () -> NEW_CONTEXT
): PipelineBuilder<T, NEW_CONTEXT> {
    val barrierGlobalContextObservable: BarrierGlobalContextObservable<T, CONTEXT, NEW_CONTEXT> =
        BarrierGlobalContextObservable<T, CONTEXT, NEW_CONTEXT>(
            mode = mode,
            pipelineContextProvider = pipelineContextProvider
        )
    // The barrier is subscribed to the current end before becoming the new stage; otherwise it
    // would receive nothing from upstream.
    current.subscribe(barrierGlobalContextObservable)
    return addStage(barrierGlobalContextObservable).onDispose {
        // Disposal of the barrier is scheduled on the builder's queue rather than run inline in
        // the dispose callback.
        queue.async { barrierGlobalContextObservable.dispose() }
    }
}
