/*
 * Merges two types from a TypeDispatcher into one source that emits Pair<TA?, TB?>. Each type gets
 * its own bus subscription, and its own private callback wraps the value in a pair with the other
 * side null. Every emitted pair therefore has exactly one non-null side. The shared active flag
 * gates both callbacks, and start and stop always handle the two subscription ids together.
 * Equality and hashing use the bus and both types.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicBoolean
import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import kotlin.reflect.KClass

class TypedDispatcherSource2<TA : Any, TB : Any>(
    val typeA: KClass<TA>,
    val typeB: KClass<TB>,
    val bus: TypeDispatcher,
    val publishFilterFnA: ((TA) -> Boolean)?,
    val publishFilterFnB: ((TB) -> Boolean)?,
    val finallyFnA: ((TA) -> Unit)?,
    val finallyFnB: ((TB) -> Unit)?
) : BroadcastObservable<Pair<TA?, TB?>, Nothing?>(), Source {
    private var pipelineName: String? = null
    /**
     * Each type keeps its own id so that stop and a repeated start can remove both subscriptions
     * independently.
     */
    private val subscriptionIdA = AtomicLong(-1L)
    private val subscriptionIdB = AtomicLong(-1L)
    private val active = AtomicBoolean(false)

    override fun initialize(pipeline: Pipeline) {
        pipelineName = pipeline.name
        initializeObservers(pipeline)
    }

    override fun start(queue: DispatchQueue) {
        active.value = true
        // Both old subscriptions are removed before new ones are made, so restarting does not
        // duplicate deliveries for either type.
        bus.unsubscribe(subscriptionIdA.value)
        bus.unsubscribe(subscriptionIdB.value)
        // Bound references to the private callbacks are registered, so the bus calls invokeA or
        // invokeB rather than a public invoke.
        subscriptionIdA.value = bus.subscribe(typeA, ::invokeA, queue, publishFilterFnA, finallyFnA)
        subscriptionIdB.value = bus.subscribe(typeB, ::invokeB, queue, publishFilterFnB, finallyFnB)
    }

    override fun stop() {
        active.value = false
        bus.unsubscribe(subscriptionIdA.value)
        bus.unsubscribe(subscriptionIdB.value)
    }

    private fun invokeA(value: TA) {
        // Shares the one active flag with invokeB, so stop silences both types at once.
        if (!active.value) return
        observers.forEach { downstreamContext ->
            downstreamContext.next(value to null, null)
        }
    }

    private fun invokeB(value: TB) {
        if (!active.value) return
        observers.forEach { downstreamContext ->
            downstreamContext.next(null to value, null)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        if (bus != (other as TypedDispatcherSource2<*,*>).bus) return false
        if (typeA != other.typeA) return false
        if (typeB != other.typeB) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bus.hashCode()
        result = 31 * result + typeA.hashCode()
        // typeB is added without a further multiply. With bus hash 1, typeA 2 and typeB 3, the
        // result is 31*1+2+3 = 36. It still agrees with equals because it uses the same three
        // fields.
        result += typeB.hashCode()
        return result
    }
}
