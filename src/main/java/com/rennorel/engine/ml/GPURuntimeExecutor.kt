/*
 * Runs predictions and resets for one model on a single prestarted worker thread built by
 * InterpreterThreadFactory with the GPU accelerator. Every call submits a callable and blocks
 * until it finishes, so calls run one at a time in submission order. dispose stops new work.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.pipeline.Statistics
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class GPURuntimeExecutor(
    model: Model,
    config: MLRuntimeConfig?,
    signalReady: () -> Unit,
) : RuntimeExecutor {
    private val threadPool: ThreadPoolExecutor
    private val modelName = model.name
    private val statistics = Statistics(model.name)

    init {
        // One core and one maximum thread with an unbounded queue make jobs wait in line rather
        // than run in parallel.
        threadPool = ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            InterpreterThreadFactory(
                model = model,
                accelerator = Accelerator.GPU,
                config = config,
                poolSize = 1,
                onReadyCallback = signalReady,
            )
        ).apply {
            // We want to have threads waiting to execute ASAP
            prestartAllCoreThreads()
        }
    }

    override fun predict(
        on: Map<String, TfLiteFeature>,
        modelIndex: Int,
        bufferPool: ByteBufferPool,
    ): Map<String, Feature> {
        // get() blocks the caller and rethrows any failure from the callable wrapped in an
        // ExecutionException.
        return threadPool.submit(
            PredictCallable(
                name = modelName,
                modelIndex = modelIndex,
                features = on,
                bufferPool = bufferPool,
                statistics = statistics,
            )
        ).get()
    }

    override fun reset(modelIndex: Int) {
        threadPool.submit(
            ResetCallable(
                modelIndex = modelIndex,
            )
        ).get()
    }

    override fun dispose() {
        // Queued tasks still run, but later submissions are rejected, so predict or reset after
        // dispose throws.
        threadPool.shutdown()
    }
}
