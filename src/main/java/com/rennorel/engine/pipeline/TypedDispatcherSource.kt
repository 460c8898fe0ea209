/*
 * Turns one type's deliveries from a TypeDispatcher into a pipeline source. The object is itself a
 * (T) -> Unit, so start subscribes it to the bus on the given queue, along with the optional
 * publish filter and finally callbacks. The bus then calls invoke, which hands each value to every
 * downstream observer. An active flag gates forwarding so that stop silences the source. Equality
 * depends only on bus and type.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicBoolean
import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import kotlin.reflect.KClass

open class TypedDispatcherSource<T : Any>(
    val type: KClass<T>,
    val bus: TypeDispatcher,
    val publishFilterFn: ((T) -> Boolean)?,
    val finallyFn: ((T) -> Unit)?
) : BroadcastObservable<T, Nothing?>(), Source, (T) -> Unit {
    private var pipelineName: String? = null
    /**
     * Starts at -1 before any subscription exists; start overwrites it with the id returned by
     * subscribe.
     */
    private val subscriptionId = AtomicLong(-1L)
    private val active = AtomicBoolean(false)

    override fun invoke(p1: T) {
        // Drops values delivered while the source is inactive, such as before start or after stop.
        if (!active.value) return
        observers.forEach { downstreamContext ->
            downstreamContext.next(p1, null)
        }
    }

    override fun initialize(pipeline: Pipeline) {
        pipelineName = pipeline.name.toString()
        initializeObservers(pipeline)
    }

    override fun start(queue: DispatchQueue) {
        active.value = true
        // Removes any earlier subscription first, so calling start twice leaves only one bus
        // subscription.
        bus.unsubscribe(subscriptionId.value)
        subscriptionId.value = bus.subscribe(type, this, queue, publishFilterFn, finallyFn)
    }

    override fun stop() {
        active.value = false
        bus.unsubscribe(subscriptionId.value)
    }

    /**
     * Filter and finally functions are not compared, so sources with different callbacks on the
     * same bus and type are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        if (bus != (other as TypedDispatcherSource<*>).bus) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bus.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
