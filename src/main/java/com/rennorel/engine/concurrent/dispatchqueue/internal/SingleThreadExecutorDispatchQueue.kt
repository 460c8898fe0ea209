/*
 * Runs a dispatch queue on one named worker thread. It inherits async, sync, idle waiting and
 * shutdown from ThreadPoolExecutorDispatchQueue and adds delayed scheduling through the scheduled
 * executor.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.concurrent.dispatchqueue.SingleThreadDispatchQueue
import com.rennorel.engine.logging.Logger
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Implementation of [DispatchQueue] that executes tasks on a single thread */
internal class SingleThreadExecutorDispatchQueue(override val name: String) :
    ThreadPoolExecutorDispatchQueue(), SingleThreadDispatchQueue {

    /**
     * The thread factory assigns this when the executor creates its worker, which happens when the
     * first task arrives, so reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var thread: Thread

    override val logger = Logger(name)

    override val threadPool = ScheduledThreadPoolExecutor(1, { runnable ->
        Thread(runnable, name).apply {
            uncaughtExceptionHandler = ThreadUncaughtExceptionHandler(logger)
            thread = this
        }
    }, ThreadPoolExecutor.DiscardOldestPolicy())

    override fun asyncDelayed(delayMilliSeconds: Long, operation: () -> Unit) {
        threadPool.schedule(operation, delayMilliSeconds, TimeUnit.MILLISECONDS)
    }
}
