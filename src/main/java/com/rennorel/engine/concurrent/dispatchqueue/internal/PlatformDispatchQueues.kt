/*
 * Central factory that picks the concrete class for each queue kind. Single-thread and serial
 * queues both get a SingleThreadExecutorDispatchQueue, main-thread queues get a MainThreadQueue,
 * and concurrent queues get a ConcurrentQueue limited by maxConcurrency. Each call builds a new
 * queue, and nothing is cached.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.concurrent.dispatchqueue.ConcurrentDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.MainThreadDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.SerialDispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.SingleThreadDispatchQueue

internal object PlatformDispatchQueues {
    fun singleThreadQueue(name: String): SingleThreadDispatchQueue = SingleThreadExecutorDispatchQueue(name)

    fun mainThreadQueue(name: String): MainThreadDispatchQueue = MainThreadQueue(name)

    fun serialQueue(name: String): SerialDispatchQueue = SingleThreadExecutorDispatchQueue(name)

    fun concurrentQueue(name: String, maxConcurrency: Int): ConcurrentDispatchQueue =
        ConcurrentQueue(name, maxConcurrency)
}
