@file:JvmName("DispatchQueueKt")

package com.rennorel.engine.concurrent.dispatchqueue

// Holds the queue of the operation running on each thread.
private val currentQueueHolder = ThreadLocal<DispatchQueue?>()

/**
 * Set on each thread while a wrapped operation runs there, null otherwise; activeQueue reads it.
 */
internal var currentQueue: DispatchQueue?
    get() = currentQueueHolder.get()
    set(value) = currentQueueHolder.set(value)
