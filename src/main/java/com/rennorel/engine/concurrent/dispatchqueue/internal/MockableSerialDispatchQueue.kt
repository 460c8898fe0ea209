/*
 * Wraps a serial queue and forwards each call to DispatchQueue.mockBackgroundQueue when it is set,
 * the same mock the concurrent wrapper uses, or to the wrapped queue otherwise. name and logger
 * stay those of the wrapped queue.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.SerialDispatchQueue

internal class MockableSerialDispatchQueue(private val realQueue: SerialDispatchQueue)
    : SerialDispatchQueue
{
    override val name = realQueue.name

    override val logger = realQueue.logger

    // Re-read on every call, so a mock installed or removed at any time takes effect on the next
    // operation, delayed posts included.
    private val backingQueue: SerialDispatchQueue get() = DispatchQueue.mockBackgroundQueue ?: realQueue

    override fun asyncDelayed(delayMilliSeconds: Long, operation: () -> Unit)
    {
        backingQueue.asyncDelayed(delayMilliSeconds, operation)
    }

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
