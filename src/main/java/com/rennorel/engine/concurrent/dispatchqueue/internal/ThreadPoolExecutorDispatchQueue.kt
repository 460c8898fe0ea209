/*
 * Builds the DispatchQueue operations on a ThreadPoolExecutor that subclasses supply. async hands
 * the operation to execute, and sync blocks on the returned Future, so a failure inside the
 * operation surfaces as ExecutionException. join and abort shut the pool down and then wait with
 * no practical time limit.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.sleep
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal abstract class ThreadPoolExecutorDispatchQueue : DispatchQueue {

    internal abstract val threadPool: ThreadPoolExecutor

    override fun async(operation: () -> Unit) {
        threadPool.execute(operation)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun sync(operation: () -> Unit) {
        threadPool.submit(operation).get()
    }

    override fun waitUntilIdle() {
        async { }

        //wait until queue is empty
        while (!threadPool.queue.isEmpty()) {
            sleep(1)
        }

        // wait until active task is done
        while (threadPool.taskCount != threadPool.completedTaskCount) {
            sleep(1)
        }
    }

    override fun join() {
        threadPool.apply {
            shutdown()
            awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS)
        }
    }

    @Throws(InterruptedException::class)
    override fun abort() {
        threadPool.apply {
            shutdownNow()
            awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS)
        }
    }
}
