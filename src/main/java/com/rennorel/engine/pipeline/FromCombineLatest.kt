package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import kotlin.reflect.KClass
import kotlin.reflect.typeOf

/**
 * Pipeline creation helpers for against-latest combination operations
 */

/**
 * Instantiates a new [PipelineBuilder] from two elements, both required.
 *
 * @param bus The [TypeDispatcher] through which to receive the initial data
 * @param queueName An optional name for the queue.
 *        Defaults to the name of the resulting [Pair] type
 * @param maxQueueSize The maximum size of the inputs queue
 * @param maxConcurrency The maximum number of jobs that can run simultaneously
 * @param singleThread Whether to run on a single thread
 * @param mainThread Whether to run on the main thread
 *
 * @return A new [PipelineBuilder] with type [Pair] of [A] and [B]
 */
inline fun <reified A : Any, reified B : Any> fromLatest(
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
): PipelineBuilder<Pair<A, B>, Nothing?> {
    // KType.toString() includes the type arguments and their nullability, so a default name for
    // Pair<A, B?> differs from one for Pair<A, B>. Two calls with the same types and no queueName
    // get the same name.
    val queue = queueName ?: typeOf<Pair<A, B>>().toString()
    // Only four combinations are accepted: main thread (which needs singleThread and a concurrency
    // of 1), single thread, serial, or concurrent with maxConcurrency above 1. Any other mix,
    // including a maxConcurrency of 0 or below, throws IllegalStateException through error()
    // before any input is subscribed.
    val dispatchQueue: DispatchQueue = when {
        maxConcurrency == 1 && mainThread && singleThread -> DispatchQueue.mainThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queue)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(
            queue,
            maxConcurrency
        )

        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }
    // Only the A input gets the caller's maxQueueSize and the queue chosen above. Every joined
    // input reuses pipeline.queue, so all inputs of one call run on the same dispatch queue, and
    // the others always pass -1, the same value as this function's default.
    val pipeline = from(A::class, bus, dispatchQueue, maxQueueSize, false)
    return pipeline.join(
        from(B::class, bus, pipeline.queue, -1, false), LatestCombiner()
    ) { _, _ -> null }
}

/**
 * Instantiates a new [PipelineBuilder] from two elements, the second of which may be missing.
 *
 * [wtfKotlinParameterOverload1] only tells this overload apart on the JVM.
 */
inline fun <reified A : Any, reified B : Any> fromLatest(
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
    wtfKotlinParameterOverload1: Void? = null,
): PipelineBuilder<Pair<A, B?>, Nothing?> {
    val queue = queueName ?: typeOf<Pair<A, B?>>().toString()
    val dispatchQueue: DispatchQueue = when {
        maxConcurrency == 1 && mainThread && singleThread -> DispatchQueue.mainThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queue)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(
            queue,
            maxConcurrency
        )

        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }
    val pipeline = from(A::class, bus, dispatchQueue, maxQueueSize, false)
    // The cast only widens B to B? so the type says B may be missing. Generic type arguments are
    // erased, so the cast is not checked at runtime and will not catch a wrong combiner or element
    // order.
    return pipeline.join(
        from(B::class, bus, pipeline.queue),
        LatestAvailableCombiner()
    ) { _, _ -> null } as PipelineBuilder<Pair<A, B?>, Nothing?>
}

/**
 * Instantiates a new [PipelineBuilder] from three elements, all required.
 */
inline fun <reified A : Any, reified B : Any, reified C : Any> fromLatest(
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
    wtfKotlinParameterOverload1: Void? = null,
    wtfKotlinParameterOverload2: Void? = null,
): PipelineBuilder<Triple<A, B, C>, Nothing?> {
    val queue = queueName ?: typeOf<Triple<A, B, C>>().toString()
    val dispatchQueue: DispatchQueue = when {
        maxConcurrency == 1 && mainThread && singleThread -> DispatchQueue.mainThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queue)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(
            queue,
            maxConcurrency
        )

        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }
    // B is joined before C, and the C join uses withB.queue, which keeps all three inputs on the
    // dispatch queue built above.
    val pipeline = from(A::class, bus, dispatchQueue, maxQueueSize, false)
    val withB = pipeline.join(
        from(B::class, bus, pipeline.queue, -1, false),
        LatestCombiner()
    ) { _, _ -> null }
    // Joins nest to the left, so the value here is ((a, b), c), and the map flattens it to
    // Triple(a, b, c).
    return withB.join(
        from(C::class, bus, withB.queue, -1, false),
        LatestCombiner()
    ) { _, _ -> null }.map { Triple(it.first.first, it.first.second, it.second) }
}

/**
 * Instantiates a new [PipelineBuilder] from three elements, the third of which may be missing.
 */
inline fun <reified A : Any, reified B : Any, reified C : Any> fromLatest(
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
    wtfKotlinParameterOverload1: Void? = null,
    wtfKotlinParameterOverload2: Void? = null,
    wtfKotlinParameterOverload3: Void? = null,
): PipelineBuilder<Triple<A, B, C?>, Nothing?> {
    val queue = queueName ?: typeOf<Triple<A, B, C?>>().toString()
    val dispatchQueue: DispatchQueue = when {
        maxConcurrency == 1 && mainThread && singleThread -> DispatchQueue.mainThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queue)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(
            queue,
            maxConcurrency
        )

        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }
    val pipeline = from(A::class, bus, dispatchQueue, maxQueueSize, false)
    val withB = pipeline.join(
        from(B::class, bus, pipeline.queue, -1, false),
        LatestCombiner()
    ) { _, _ -> null }
    // The cast widens only C to C?. A and B still come through LatestCombiner and stay non-null.
    val withC = withB.join(
        from(C::class, bus, withB.queue),
        LatestAvailableCombiner()
    ) { _, _ -> null } as PipelineBuilder<Pair<Pair<A, B>, C?>, Nothing?>
    return withC.map { Triple(it.first.first, it.first.second, it.second) }
}

/**
 * Instantiates a new [PipelineBuilder] from three elements, the second of which may be missing.
 */
inline fun <reified A : Any, reified B : Any, reified C : Any> fromLatest(
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
    wtfKotlinParameterOverload1: Void? = null,
    wtfKotlinParameterOverload2: Void? = null,
    wtfKotlinParameterOverload3: Void? = null,
    wtfKotlinParameterOverload4: Void? = null,
): PipelineBuilder<Triple<A, B?, C>, Nothing?> {
    val queue = queueName ?: typeOf<Triple<A, B?, C>>().toString()
    val dispatchQueue: DispatchQueue = when {
        maxConcurrency == 1 && mainThread && singleThread -> DispatchQueue.mainThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queue)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(
            queue,
            maxConcurrency
        )

        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }
    // C is joined first as a required element, B afterwards as an optional one
    val pipeline = from(A::class, bus, dispatchQueue, maxQueueSize, false)
    val withC = pipeline.join(
        from(C::class, bus, pipeline.queue, -1, false),
        LatestCombiner()
    ) { _, _ -> null }
    // B is joined last so that both required inputs go through LatestCombiner first. The result
    // nests as ((A, C), B?), and the map below puts B back into the middle position.
    val withB = withC.join(
        from(B::class, bus, withC.queue),
        LatestAvailableCombiner()
    ) { _, _ -> null } as PipelineBuilder<Pair<Pair<A, C>, B?>, Nothing?>
    // Restores the declared order, for example ((a, c), b) becomes Triple(a, b, c) and ((a, c),
    // null) becomes Triple(a, null, c). Swapping it.second and it.first.second here would silently
    // put values in the wrong slots.
    return withB.map { Triple(it.first.first, it.second, it.first.second) }
}

/**
 * Instantiates a new [PipelineBuilder] from three elements, the second and third of which may be missing.
 */
inline fun <reified A : Any, reified B : Any, reified C : Any> fromLatest(
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
    wtfKotlinParameterOverload1: Void? = null,
    wtfKotlinParameterOverload2: Void? = null,
    wtfKotlinParameterOverload3: Void? = null,
    wtfKotlinParameterOverload4: Void? = null,
    wtfKotlinParameterOverload5: Void? = null,
): PipelineBuilder<Triple<A, B?, C?>, Nothing?> {
    val queue = queueName ?: typeOf<Triple<A, B?, C?>>().toString()
    val dispatchQueue: DispatchQueue = when {
        maxConcurrency == 1 && mainThread && singleThread -> DispatchQueue.mainThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && singleThread -> DispatchQueue.singleThreadQueue(queue)
        maxConcurrency == 1 && !mainThread && !singleThread -> DispatchQueue.serialQueue(queue)
        maxConcurrency > 1 && !mainThread && !singleThread -> DispatchQueue.concurrentQueue(
            queue,
            maxConcurrency
        )

        else -> error("Invalid queue parameters singleThread=$singleThread mainThread=$mainThread maxConcurrency=$maxConcurrency")
    }
    val pipeline = from(A::class, bus, dispatchQueue, maxQueueSize, false)
    // Both optional inputs are joined with LatestAvailableCombiner. The casts widen each step,
    // first to Pair<A, B?> and then to Pair<Pair<A, B?>, C?>, before the map flattens the result.
    val withB = pipeline.join(
        from(B::class, bus, pipeline.queue),
        LatestAvailableCombiner()
    ) { _, _ -> null } as PipelineBuilder<Pair<A, B?>, Nothing?>
    val withC = withB.join(
        from(C::class, bus, withB.queue),
        LatestAvailableCombiner()
    ) { _, _ -> null } as PipelineBuilder<Pair<Pair<A, B?>, C?>, Nothing?>
    return withC.map { Triple(it.first.first, it.first.second, it.second) }
}

/**
 * Instantiates a new [PipelineBuilder] from two elements, the second of which may be missing.
 *
 * @param A The type of the first element, required
 * @param B The type of the second element, which may not be available yet
 * @param clazzA The [KClass] object for the first element
 * @param clazzB The [KClass] object for the second element
 * @param bus The [TypeDispatcher] through which to receive the initial data
 * @param queueName An optional name for the queue.
 *        Defaults to the name of the resulting [Pair] type
 * @param maxQueueSize The maximum size of the inputs queue
 * @param maxConcurrency The maximum number of jobs that can run simultaneously
 * @param singleThread Whether to run on a single thread
 * @param mainThread Whether to run on the main thread
 * @param wtfKotlinParameterOverload1 Unused, only tells this overload apart on the JVM
 *
 * @return A new [PipelineBuilder] with type [Pair] of [A] and [B]
 */
fun <A : Any, B : Any> fromLatest(
    clazzA: KClass<A>,
    clazzB: KClass<B>,
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
    wtfKotlinParameterOverload1: Void? = null,
): PipelineBuilder<Pair<A, B?>, Nothing?> {
    val queue = queueName ?: typeOf<Pair<A, B?>>().toString()
    // The queue parameters go to from() unchanged, so any check of their combination happens there
    // rather than in this function.
    return from(clazzA, bus, queue, maxQueueSize, maxConcurrency, singleThread, mainThread)
        .combineLatestAvailable(clazzB, bus)
}

/**
 * Instantiates a new [PipelineBuilder] from three elements, the second and third of which may be missing.
 *
 * @param A The type of the first element, required
 * @param B The type of the second element, which may not be available yet
 * @param C The type of the third element, which may not be available yet
 * @param clazzA The [KClass] object for the first element
 * @param clazzB The [KClass] object for the second element
 * @param clazzC The [KClass] object for the third element
 * @param bus The [TypeDispatcher] through which to receive the initial data
 * @param queueName An optional name for the queue.
 *        Defaults to the name of the resulting [Triple] type
 * @param maxQueueSize The maximum size of the inputs queue
 * @param maxConcurrency The maximum number of jobs that can run simultaneously
 * @param singleThread Whether to run on a single thread
 * @param mainThread Whether to run on the main thread
 *
 * @return A new [PipelineBuilder] with type [Triple] of [A], [B], and [C]
 */
fun <A : Any, B : Any, C : Any> fromLatest(
    clazzA: KClass<A>,
    clazzB: KClass<B>,
    clazzC: KClass<C>,
    bus: TypeDispatcher,
    queueName: String? = null,
    maxQueueSize: Int = -1,
    maxConcurrency: Int = 1,
    singleThread: Boolean = true,
    mainThread: Boolean = false,
): PipelineBuilder<Triple<A, B?, C?>, Nothing?> {
    val queue = queueName ?: typeOf<Triple<A, B?, C?>>().toString()
    // Each combineLatestAvailable call adds one level of nesting, so the value arrives as ((a, b),
    // c). The map keeps the B and C slots in declared order, and either may be null.
    return from(clazzA, bus, queue, maxQueueSize, maxConcurrency, singleThread, mainThread)
        .combineLatestAvailable(clazzB, bus)
        .combineLatestAvailable(clazzC, bus)
        .map { Triple(it.first.first, it.first.second, it.second) }
}
