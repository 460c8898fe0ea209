/*
 * Wraps a concurrent queue and forwards each call to DispatchQueue.mockBackgroundQueue when it is
 * set, or to the wrapped queue otherwise. name and logger always come from the wrapped queue.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.concurrent.dispatchqueue.ConcurrentDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue

internal class MockableConcurrentDispatchQueue(private val realQueue: ConcurrentDispatchQueue)
    : ConcurrentDispatchQueue
{
    override val name = realQueue.name

    override val logger = realQueue.logger

    // The getter re-reads the mock on every access, so setting or clearing it switches all later
    // calls, maxConcurrency included.
    private val backingQueue: ConcurrentDispatchQueue get() = DispatchQueue.mockBackgroundQueue ?: realQueue

    override val maxConcurrency get() = backingQueue.maxConcurrency

    override fun async(operation: () -> Unit)
    {
        backingQueue.async(operation)
    }

    override fun sync(operation: () -> Unit)
    {
        backingQueue.sync(operation)
    }

    override fun waitUntilIdle()
    {
        backingQueue.waitUntilIdle()
    }

    override fun join()
    {
        backingQueue.join()
    }

    override fun abort() {
        backingQueue.abort()
    }
}
