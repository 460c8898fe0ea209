package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import kotlin.reflect.KClass

/**
 * Creates a reactive [Pipeline] to broker event messages from an instance of [TypeDispatcher]
 *
 * @param [maxQueueSize] the maximum number of simultaneous events allowed to be created by this pipeline;
 * any value that is not positive means no limit
 */
inline fun <reified T : Any> from(
    bus: TypeDispatcher,
    queue: DispatchQueue,
    maxQueueSize: Int = -1,
    sharedQueue: Boolean = false
): PipelineBuilder<T, Nothing?> =
    from(T::class, bus, queue, maxQueueSize, sharedQueue)

/**
 * queueName defaults to the qualified name; anonymous and local classes have none, so toString is
 * used instead.
 */
inline fun <reified T : Any> from(
    bus: TypeDispatcher,
    queueName: String = T::class.qualifiedName ?: T::class.toString(),
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false
): PipelineBuilder<T, Nothing?> {
    // Accepts the same four combinations as the other builders. Anything else, including
    // maxConcurrency below 1, throws IllegalStateException.
    val queue = DispatchQueue.run {
        when {
            maxConcurrency == 1 && mainThread && singleThread -> mainThreadQueue(queueName)
            maxConcurrency == 1 && !mainThread && singleThread -> singleThreadQueue(queueName)
            maxConcurrency == 1 && !mainThread && !singleThread -> serialQueue(queueName)
            maxConcurrency > 1 && !mainThread && !singleThread -> concurrentQueue(queueName, maxConcurrency)
            else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
        }
    }

    // sharedQueue is not a parameter of this builder, so it stays false.
    return from(T::class, bus, queue, maxQueueSize)
}

/**
 * Creates a [Pipeline] to broker event messages from an instance of [TypeDispatcher]
 *
 * @param [publishFilterFn] messages will be filtered out by this [Pipeline] if the they do not satisy the filter
 * @param [finallyFn] function to execute when the [Pipeline] emits the message
 */
inline fun <reified T : Any> from(
    bus: TypeDispatcher,
    queue: DispatchQueue,
    noinline publishFilterFn: (Any) -> Boolean,
    noinline finallyFn: (Any) -> Unit,
    sharedQueue: Boolean = false
): PipelineBuilder<T, Nothing?> =
    from(
        T::class,
        bus,
        queue,
        publishFilterFn,
        finallyFn,
        sharedQueue
    )

/**
 * Creates a [Pipeline] that blocks new messages once [maxQueueSize] messages are in flight.
 * A [maxQueueSize] that is not positive means no limit.
 */
fun <T : Any> from(
    clazz: KClass<T>,
    bus: TypeDispatcher,
    queue: DispatchQueue,
    maxQueueSize: Int = -1,
    sharedQueue: Boolean = false
): PipelineBuilder<T, Nothing?> {
    return if (maxQueueSize > 0) {
        // Counter of free slots: a decrement claims one, a negative result is undone and the
        // message rejected, and finallyFn frees the slot. With maxQueueSize 1, a second message
        // arriving before the first finishes sees -1 and is filtered out.
        val reentrantCounter: AtomicInt = AtomicInt(maxQueueSize)
        from(
            clazz,
            bus,
            queue,
            publishFilterFn = { if (reentrantCounter.addAndGet(-1) >= 0) true else { reentrantCounter.increment(); false } },
            finallyFn = { reentrantCounter.increment() },
            sharedQueue = sharedQueue
        )
    } else {
        // A maxQueueSize that is not positive installs neither hook, so nothing is counted.
        from(
            clazz,
            bus,
            queue,
            null,
            null,
            sharedQueue
        )
    }
}

fun <T : Any> from(
    clazz: KClass<T>,
    bus: TypeDispatcher,
    queue: DispatchQueue,
    publishFilterFn: ((Any) -> Boolean)?,
    finallyFn: ((Any) -> Unit)?,
    sharedQueue: Boolean
): PipelineBuilder<T, Nothing?> {
    val source = TypedDispatcherSource(clazz, bus, publishFilterFn, finallyFn)
    return PipelineBuilder(
        source,
        queue,
        setOf(source),
        null,
        sharedQueue = sharedQueue
    )
}

/**
 * Variant for callers holding only a KClass. Unlike the reified queueName builder, it forwards
 * sharedQueue.
 */
fun <T : Any> from(
    clazz: KClass<T>,
    bus: TypeDispatcher,
    queueName: String,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
    sharedQueue: Boolean = false
): PipelineBuilder<T, Nothing?> {
    val queue = when {
        maxConcurrency == 1 && mainThread && singleThread  -> DispatchQueue.mainThreadQueue(queueName)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queueName)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queueName)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(queueName, maxConcurrency)
        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }

    return from(clazz, bus, queue, maxQueueSize, sharedQueue)
}
