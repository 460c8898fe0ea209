/*
 * Routes published data to subscribers by its exact KClass: each subscribe call registers a
 * Subscription by a new id and appends a Channel built on the caller's DispatchQueue to the array
 * stored for that type. Each publish variant walks that array and hands the data to every channel.
 * Main-thread subscriptions made from the main thread keep their callbacks in a file-level map
 * keyed by dispatcher and id, which dispatch reads. Unsubscribing on the main thread posts its
 * cleanup to the dispatcher's own main queue. dispose runs the registered onDispose callbacks
 * first and then clears all state through reset.
 */
package com.rennorel.engine.concurrent

import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.MainThreadDispatchQueue
import com.rennorel.engine.lifecycle.Disposable
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier

/**
 * Shared by every TypeDispatcher and keyed by instance, so reset and unsubscribe must remove this
 * dispatcher's entry or its callbacks stay reachable here.
 */
private val mainThreadCallbackLookup = mutableMapOf<TypeDispatcher, MutableMap<Long, (data: Any?) -> Unit>>()

private val onDisposeCallbackLookup =
    mutableMapOf<TypeDispatcher, MutableList<(typeDispatcher: TypeDispatcher) -> Unit>>()

inline fun <reified O : Any> TypeDispatcher.publishWith(data: O) {
    publish(O::class, data)
}

fun <O : Any> TypeDispatcher.publishRuntimeType(data: O) {
    // Uses the runtime class, so data of a subtype B declared as A reaches only B::class
    // subscribers, because channel lookup is an exact map key with no hierarchy matching.
    publish(data::class as KClass<O>, data)
}

inline fun <reified O : Any> TypeDispatcher.publishSyncWith(data: O) {
    publishSync(O::class, data)
}

inline fun <reified O : Any> TypeDispatcher.publishDelayedWith(data: O, delayMillis: Long) {
    publish(O::class, data, delayMillis)
}

inline fun <reified O : Any> TypeDispatcher.subscribeWith(on: DispatchQueue, noinline callback: (O) -> Unit): Long {
    return subscribe(O::class, callback, on)
}

/**
 * A TypeDispatcher hands data published for a type to the subscriptions registered for that type.
 *
 * Example:
 *
 * dispatcher.publish(MyData::class, data)
 * val subId = dispatcher.subscribe(MyData::class, {  }, queue)
 * dispatcher.unsubscribe(subId)
 *
 * There are also helper functions for reified data:
 *
 * dispatcher.publishWith(data)
 * val subId = dispatcher.subscribeWith<MyData>(mainQueue) { }
 */
class TypeDispatcher internal constructor() : Disposable {
    /**
     * Starts at 0 and is read with addAndGet(1), so the first id is 1; reset sets it back to 0, so
     * ids repeat after a reset.
     */
    private val nextSubscriptionId = AtomicLong(0L)

    /**
     * Each type's array is replaced, never modified in place, so a publish iterating an old array
     * finishes over the channels it started with.
     */
    private val channels: MutableMap<KClassifier, Array<Channel<Any>>> = ConcurrentHashMap()

    private val subscriptionLookup: MutableMap<Long, Subscription<*>> = ConcurrentHashMap()

    private fun <O : Any> channels(type: KClass<O>): Array<Channel<O>>? {
        return channels[type as KClass<Any>] as Array<Channel<O>>?
    }
    /**
     * Copies the values, so callers get a snapshot that later subscribe or unsubscribe calls do
     * not change.
     */
    val subscriptions: List<Subscription<*>>
        get() = subscriptionLookup.values.toList()

    /**
     * Waits on the queue of every subscription, so a queue shared by several subscriptions is
     * waited on once per subscription.
     */
    fun waitUntilIdle() {
        subscriptionLookup.values.map { it.queue }.forEach { it.waitUntilIdle() }
    }

    fun hasSubscription(id: Long?): Boolean {
        return id != null && subscriptionLookup.containsKey(id)
    }

    fun reset() {
        channels.clear()
        subscriptionLookup.clear()
        nextSubscriptionId.value = 0
        mainThreadCallbackLookup.remove(this)
        onDisposeCallbackLookup.remove(this)
    }

    /**
     * Callbacks run before reset, so they still see this dispatcher's subscriptions and channels.
     */
    override fun dispose() {
        onDisposeCallbackLookup[this]?.forEach { it(this) }
        reset()
    }

    fun onDispose(callBack: (typeDispatcher: TypeDispatcher) -> Unit): Boolean {
        return onDisposeCallbackLookup.getOrPut(this) { mutableListOf() }.add(callBack)
    }

    fun subscriptionCount(): Int {
        return subscriptionLookup.size
    }

    /* performance counters */

    fun enqueuedMessageCount(): Long = channels.values.sumOf { channels ->
        channels.maxOfOrNull { it.enqueuedMessageCount } ?: 0L
    }

    fun <O : Any> maxEnqueuedMessageCount(type: KClass<O>): Long =
        channels(type)?.maxOfOrNull { it.enqueuedMessageCount } ?: 0L

    fun <O : Any> minEnqueuedMessageCount(type: KClass<O>): Long =
        channels(type)?.minOfOrNull { it.enqueuedMessageCount } ?: 0L

    /**
     * Sums, over all types, the highest count among each type's channels; types with channels at
     * [3, 5] and [2] give 5 + 2 = 7.
     */
    fun rejectedMessageCount(): Long = channels.values.sumOf { channels ->
        channels.maxOfOrNull { it.rejectedMessageCount } ?: 0L
    }

    fun <O : Any> maxRejectedMessageCount(type: KClass<O>): Long =
        channels(type)?.maxOfOrNull { it.rejectedMessageCount } ?: 0L

    fun <O : Any> minRejectedMessageCount(type: KClass<O>): Long =
        channels(type)?.minOfOrNull { it.rejectedMessageCount } ?: 0L

    /**
     * Counts the entries in the shared map, which holds one entry per dispatcher that has
     * main-thread callbacks.
     */
    internal fun mainThreadSubscriptionCount(): Int {
        if (!onMainThread()) throw IllegalStateException("Can only be called from main thread")
        return mainThreadCallbackLookup.size
    }

    /**
     * With no channel for the type, the data is dropped and nothing is queued.
     */
    fun <O : Any> publish(type: KClass<O>, data: O) {
        channels(type)?.forEach { channel: Channel<O> ->
            channel.async(data)
        }
    }

    fun <O : Any> publishSync(type: KClass<O>, data: O) {
        channels(type)?.forEach { channel: Channel<O> ->
            channel.sync(data)
        }
    }

    fun <O : Any> publish(type: KClass<O>, data: O, delayMillis: Long) {
        channels(type)?.forEach { channel: Channel<O> ->
            channel.asyncDelayed(delayMillis, data)
        }
    }

    private fun <O : Any> addChannel(type: KClass<O>, channel: Channel<O>) {
        // Builds a new array with the channel appended, or a one-element array for the first
        // subscriber of the type.
        channels[type] = (channels(type)?.plus(channel) ?: arrayOf(channel)) as Array<Channel<Any>>
    }

    /**
     * Creates a subscription for data published as [type]. Remember to unsubscribe to avoid leaks.
     * @param type the type the data is published as
     * @param callback called when new data is published
     * @param on the queue the channel for this subscription is created with
     * @param publishFilterFn optional hook passed to [ChannelWithHooks]
     * @param finallyFn optional hook passed to [ChannelWithHooks]
     * @return the subscription id, to be used with unsubscribe
     */
    fun <O : Any> subscribe(
        type: KClass<O>,
        callback: (O) -> Unit,
        on: DispatchQueue,
        publishFilterFn: ((data: O) -> Boolean)? = null,
        finallyFn: ((data: O) -> Unit)? = null
    ): Long {

        val id = nextSubscriptionId.addAndGet(1)

        // Takes the lookup route only when the queue is the main-thread queue and the caller is
        // already on the main thread. Otherwise the callback is wrapped so it runs only while the
        // id is still in subscriptionLookup.
        val subscription: Subscription<O> = if (on is MainThreadDispatchQueue && onMainThread()) {
            mainThreadCallbackLookup.getOrPut(this) { mutableMapOf() }[id] = callback as (Any?) -> Unit

            Subscription(id, type, on) { o -> dispatch(id, o) }
        } else {
            Subscription(id, type, on) { o -> if (subscriptionLookup.containsKey(id)) callback(o) }
        }


        // Registered before the channel is added, so a publish that reaches the new channel finds
        // the id and the guarded callback runs.
        subscriptionLookup[id] = subscription

        // A plain Channel is used when neither hook is given.
        val channel = if (publishFilterFn == null && finallyFn == null) {
            Channel(type, subscription.callback, on)
        } else {
            ChannelWithHooks(type, subscription.callback, on, publishFilterFn, finallyFn)
        }

        addChannel(type, channel)

        return id
    }

    /**
     * Removes a subscription. On the main thread the cleanup is posted to the main queue.
     * @param id the subscription id returned from subscribe call
     */
    fun unsubscribe(id: Long) {
        // Removed at once, so the containsKey guard stops further callbacks for non-lookup
        // subscriptions even before channel cleanup.
        val subscription = subscriptionLookup.remove(id)

        if (onMainThread()) {
            // Posted to the main queue, so the callback map and the channel arrays are changed
            // only after main-queue work already queued has run. The map entry is dropped once its
            // last id is gone.
            mainQueue.async {
                mainThreadCallbackLookup[this]?.let {
                    it.remove(id)
                    if (it.isEmpty()) {
                        mainThreadCallbackLookup.remove(this)
                    }
                }
                subscription?.let {
                    doUnsubscribe(it)
                }
            }
        } else {
            subscription?.let {
                doUnsubscribe(it)
            }
        }
    }

    private fun <O : Any> doUnsubscribe(subscription: Subscription<O>) {
        doUnsubscribe(subscription.type, subscription.callback)
    }

    private fun <O : Any> doUnsubscribe(type: KClass<O>, callback: (O) -> Unit) {
        val channels = channels[type as KClass<Any>]?.filter { it != callback }?.toTypedArray() ?: return
        // When nothing remains for the type, the key is removed, so channels(type) returns null
        // and publishes for it do nothing.
        if (channels.isEmpty()) {
            this@TypeDispatcher.channels.remove(type)
        } else {
            this@TypeDispatcher.channels[type] = channels
        }
    }

    private fun <O : Any> dispatch(subId: Long, obj: O) {
        // The lookup path is only entered through subscriptions created on the main thread with a
        // main-thread queue.
        if (!onMainThread()) throw IllegalStateException("Expected to be called on main thread")
        mainThreadCallbackLookup[this]?.get(subId)?.invoke(obj)
    }

    /**
     * Named with this instance's hash code and used only for unsubscribe cleanup.
     */
    private val mainQueue: MainThreadDispatchQueue = DispatchQueue.mainThreadQueue("TypeDispatcher-${hashCode()}")

    /**
     * As a data class, two subscriptions are equal only when the id, type, queue and callback all
     * match.
     */
    data class Subscription<O : Any> internal constructor(
        val id: Long,
        val type: KClass<O>,
        val queue: DispatchQueue,
        val callback: (O) -> Unit
    )

}
