/*
 * Routes each queue operation to DispatchQueue.mockBackgroundQueue while one is set, and to the
 * wrapped real queue otherwise. backingQueue makes this choice again on every call, so setting or
 * clearing the mock affects the next call. The name and logger always come from the real queue.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.SingleThreadDispatchQueue
import com.rennorel.engine.logging.Logger
import java.util.concurrent.ExecutionException

internal class MockableSingleThreadDispatchQueue(private val realQueue: SingleThreadDispatchQueue) : SingleThreadDispatchQueue {

    override val name = realQueue.name

    override val logger: Logger = realQueue.logger

    // the mock background queue, when set, takes over from the real queue
    private fun backingQueue(): SingleThreadDispatchQueue =
        (DispatchQueue.mockBackgroundQueue as SingleThreadDispatchQueue?) ?: realQueue

    override fun asyncDelayed(delayMilliSeconds: Long, operation: () -> Unit) =
        backingQueue().asyncDelayed(delayMilliSeconds, operation)

    override fun async(operation: () -> Unit) =
        backingQueue().async(operation)

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun sync(operation: () -> Unit) {
        backingQueue().sync(operation)
    }

    override fun waitUntilIdle() {
        backingQueue().waitUntilIdle()
    }

    override fun join() {
        // the real queue is joined as well, even when a mock queue is active
        backingQueue().join()
        realQueue.join()
    }

    @Throws(InterruptedException::class)
    override fun abort() {
        // Abort reaches only the current backing queue, so while a mock is active the real queue
        // keeps running.
        backingQueue().abort()
    }
}
