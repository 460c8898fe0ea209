/*
 * Wraps a subscriber callback with its dispatch queue and counts messages on the way. Each publish
 * asks accept first, then either raises the rejected count or raises the enqueued count and
 * schedules delivery; delivery runs the callback, lowers the count and calls delivered. Subclasses
 * hook in only through accept and delivered, which ChannelWithHooks fills with two optional
 * functions.
 */
package com.rennorel.engine.concurrent

import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.SerialDispatchQueue
import kotlin.reflect.KClass

/**
 * Delivers data published for [type] to [callback] on the queue [on].
 *
 * [enqueuedMessageCount] is the number of messages handed to the queue and not yet delivered;
 * [rejectedMessageCount] counts the messages that were never handed to it.
 *
 * A channel equals its own [callback] (and any channel with the same callback), so TypeDispatcher
 * can remove the channel of a subscription by its callback.
 */
open class Channel<O : Any>(
    val type: KClass<O>,
    val callback: (O) -> Unit,
    val on: DispatchQueue
) {
    /**
     * Raised before scheduling and lowered after the callback, so a message whose callback is
     * still running is counted.
     */
    private val enqueued = AtomicLong(0L)
    private val rejected = AtomicLong(0L)

    val enqueuedMessageCount: Long
        get() = enqueued.value

    val rejectedMessageCount: Long
        get() = rejected.value

    /** Decides at publish time, on the publishing thread, whether [data] is handed to the queue. */
    protected open fun accept(data: O): Boolean = true

    /** Runs on the queue after [callback], even if the callback throws. */
    protected open fun delivered(data: O) {}

    private fun deliver(data: O) {
        try {
            callback(data)
        } finally {
            // In finally, so a throwing callback still lowers the count and reaches delivered
            // before the exception leaves deliver.
            enqueued.addAndGet(-1)
            delivered(data)
        }
    }

    private fun enqueue(data: O, schedule: () -> Unit) {
        if (!accept(data)) {
            rejected.addAndGet(1)
            return
        }
        // Counted before schedule, so a delivery that completes inside schedule never takes the
        // count below zero.
        enqueued.addAndGet(1)
        schedule()
    }

    fun async(data: O) = enqueue(data) { on.async(data, ::deliver) }

    fun sync(data: O) = enqueue(data) { on.sync(data, ::deliver) }

    /**
     * A queue without delayed scheduling (a concurrent queue) waits out the delay on its own thread.
     */
    fun asyncDelayed(delayMillis: Long, data: O) = enqueue(data) {
        // Only a serial queue offers delayed scheduling; the type check smart-casts on to reach
        // it.
        if (on is SerialDispatchQueue) {
            on.asyncDelayed(delayMillis, data, ::deliver)
        } else {
            // The delay is spent inside the queued task, which holds one of the queue's threads
            // until it delivers.
            on.async(data) { sleep(delayMillis); deliver(it) }
        }
    }

    /**
     * Two channels with the same callback are equal even when their types or queues differ.
     */
    override fun equals(other: Any?): Boolean =
        other === this || other === callback || (other is Channel<*> && other.callback == callback)

    /**
     * Hashes as the callback does, matching equality by callback.
     */
    override fun hashCode(): Int = callback.hashCode()
}

/**
 * A [Channel] that passes each message through [publishFilterFn] before it is queued (a message
 * it refuses counts as rejected) and calls [finallyFn] with each message after it was delivered.
 */
class ChannelWithHooks<O : Any>(
    type: KClass<O>,
    callback: (O) -> Unit,
    on: DispatchQueue,
    private val publishFilterFn: ((data: O) -> Boolean)?,
    private val finallyFn: ((data: O) -> Unit)?
) : Channel<O>(type, callback, on) {
    /**
     * With no filter, every message is accepted.
     */
    override fun accept(data: O): Boolean = publishFilterFn?.invoke(data) ?: true

    override fun delivered(data: O) {
        finallyFn?.invoke(data)
    }
}
