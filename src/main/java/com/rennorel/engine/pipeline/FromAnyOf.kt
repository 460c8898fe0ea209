package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import kotlin.reflect.KClass

/**
 * Creates a reactive [Pipeline] to broker event messages of Types [TA] and [TB] from an instance of [TypeDispatcher].
 *
 * @param [maxQueueSize] the maximum number of simultaneous events allowed to be created by this pipeline.
 * Defaults to -1; any value that is not positive means no limit.
 */
inline fun <reified TA : Any, reified TB : Any> fromAnyOf(
    bus: TypeDispatcher,
    queue: DispatchQueue,
    maxQueueSize: Int = -1,
    sharedQueue: Boolean = false
): PipelineBuilder<Pair<TA?, TB?>, Nothing?> =
    fromAnyOf(
        TA::class,
        TB::class,
        bus,
        queue,
        maxQueueSize,
        sharedQueue
    )


/**
 * Builds its own queue from the flags; sharedQueue is not a parameter here, so the builder is
 * created with sharedQueue left false.
 */
inline fun <reified TA : Any, reified TB : Any> fromAnyOf(
    bus: TypeDispatcher,
    queueName: String = TA::class.qualifiedName ?: TA::class.toString(),
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false
): PipelineBuilder<Pair<TA?, TB?>, Nothing?> {

    // Only four flag combinations are accepted. The main thread needs singleThread and
    // maxConcurrency 1, and concurrency above 1 needs both flags false. Any other mix, including
    // maxConcurrency 0 or negative, throws IllegalStateException.
    val queue = when {
        maxConcurrency == 1 && mainThread && singleThread -> DispatchQueue.mainThreadQueue(queueName)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queueName)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queueName)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(queueName, maxConcurrency)
        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }

    return fromAnyOf(
        TA::class,
        TB::class,
        bus,
        queue,
        maxQueueSize
    )
}

/**
 * Creates a [Pipeline] to broker event messages of Types [TA] and [TB] from an instance of [TypeDispatcher].
 *
 * @param [publishFilterFnA] messages of Type [TA] will be filtered out by this [Pipeline] if the they do not satisy the filter
 * @param [publishFilterFnB] messages of Type [TB] will be filtered out by this [Pipeline] if the they do not satisy the filter
 * @param [finallyFnA] function to execute when the [Pipeline] emits a message of Type [TA]
 * @param [finallyFnB] function to execute when the [Pipeline] emits a message of Type [TB]
 */
inline fun <reified TA : Any, reified TB : Any> fromAnyOf(
    bus: TypeDispatcher,
    queue: DispatchQueue,
    noinline publishFilterFnA: (Any) -> Boolean,
    noinline publishFilterFnB: (Any) -> Boolean,
    noinline finallyFnA: (Any) -> Unit,
    noinline finallyFnB: (Any) -> Unit,
    sharedQueue: Boolean = false
): PipelineBuilder<Pair<TA?, TB?>, Nothing?> =
    fromAnyOf(
        TA::class,
        TB::class,
        bus,
        queue,
        publishFilterFnA,
        publishFilterFnB,
        finallyFnA,
        finallyFnB,
        sharedQueue
    )

/**
 * Creates a [Pipeline] that blocks new messages once [maxQueueSize] messages are in flight.
 * A [maxQueueSize] that is not positive means no limit.
 */
fun <TA : Any, TB : Any> fromAnyOf(
    clazzA: KClass<TA>,
    clazzB: KClass<TB>,
    bus: TypeDispatcher,
    queue: DispatchQueue,
    maxQueueSize: Int = -1,
    sharedQueue: Boolean = false
): PipelineBuilder<Pair<TA?, TB?>, Nothing?> {
    // One counter guards both types, so the limit covers TA and TB messages together, not each
    // type separately.
    return if (maxQueueSize > 0) {
        // Counts free slots. The filter claims a slot by decrementing; if the result drops below
        // zero it puts the slot back and rejects the message. The finally hook returns the slot.
        // With maxQueueSize 2, two messages take the count 2→1→0, a third sees -1, restores 0 and
        // is filtered out until one finishes.
        val reentrantCounter: AtomicInt = AtomicInt(maxQueueSize)
        fromAnyOf(
            clazzA,
            clazzB,
            bus,
            queue,
            publishFilterFnA = { if (reentrantCounter.addAndGet(-1) >= 0) true else { reentrantCounter.increment(); false } },
            publishFilterFnB = { if (reentrantCounter.addAndGet(-1) >= 0) true else { reentrantCounter.increment(); false } },
            finallyFnA = { reentrantCounter.increment() },
            finallyFnB = { reentrantCounter.increment() },
            sharedQueue = sharedQueue
        )
    } else {
        // With no limit, neither filter nor finally hook is installed, so messages pass without
        // counting.
        fromAnyOf(
            clazzA,
            clazzB,
            bus,
            queue,
            null,
            null,
            null,
            null,
            sharedQueue
        )
    }
}

fun <TA : Any, TB: Any> fromAnyOf(
    clazzA: KClass<TA>,
    clazzB: KClass<TB>,
    bus: TypeDispatcher,
    queue: DispatchQueue,
    publishFilterFnA: ((Any) -> Boolean)?,
    publishFilterFnB: ((Any) -> Boolean)?,
    finallyFnA: ((Any) -> Unit)?,
    finallyFnB: ((Any) -> Unit)?,
    sharedQueue: Boolean
): PipelineBuilder<Pair<TA?, TB?>, Nothing?> {
    val source = TypedDispatcherSource2(clazzA, clazzB, bus, publishFilterFnA, publishFilterFnB, finallyFnA, finallyFnB)
    return PipelineBuilder(
        source,
        queue,
        setOf(source),
        null,
        sharedQueue = sharedQueue
    )
}
