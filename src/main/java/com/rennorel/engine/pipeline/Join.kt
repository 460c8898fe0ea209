package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.event.Event
import com.rennorel.engine.logging.Logger
import kotlin.reflect.KClass

/**
 * Logger tagged "SparseSync". It is public and top-level, so any file in the module can log under
 * this tag.
 */
val sparseSyncLogger = Logger("SparseSync")

/**
 * Combine last [T] and last [O] to pair, without forcing sync, new [T] or [O] generate new pair
 */
inline fun <T, reified O : Any> PipelineBuilder<T, *>.combineLatest(
    bus: TypeDispatcher
) = join(from(O::class, bus, queue, -1, false), LatestCombiner<T, O>()) { _, _ -> null }

/**
 * Combine each new [T] with latest available [O] (may be null), [O] alone doesn't generate pair
 */
inline fun <T, reified O : Any> PipelineBuilder<T, *>.combineLatestAvailable(
    bus: TypeDispatcher
) = join(from(O::class, bus, queue), LatestAvailableCombiner<T, O>()) { _, _ -> null } as PipelineBuilder<Pair<T, O?>, Nothing?>

/**
 * Same as [combineLatestAvailable], with [O] given as [oClass]
 */
fun <T, O : Any> PipelineBuilder<T, *>.combineLatestAvailable(
    oClass: KClass<O>,
    bus: TypeDispatcher
) = join(from(oClass, bus, queue), LatestAvailableCombiner<T, O>()) { _, _ -> null }

/**
 * Combine latest available [T] and last [O], new [O] generate NULL pair, [T] doesn't generate pair before next [O], next [O] always generate pair
 */
inline fun <T, reified O : Any> PipelineBuilder<T, *>.fullJoin(
    bus: TypeDispatcher
) = join(from(O::class, bus, queue, -1, false), FullJoiner<T, O>()) { _, _ -> null }

/**
 * Combine latest available [T] and last [O], new [Any] event generate new pair, one of values in pair may be null
 */
inline fun <T, reified O : Any> PipelineBuilder<T, *>.fullJoinOptional(
    bus: TypeDispatcher
) = join(from(O::class, bus, queue, -1, false), FullJoinerOptional<T, O>()) { _, _ -> null }

/**
 * Left join
 *
 * [T] is left, [O] is right
 *
 * [T] will wait infinitely until [O] is available
 *
 * [T]s don't generate new result until [O]
 *
 * [O]s don't generate new result until [T]
 */
inline fun <T, reified O : Any> PipelineBuilder<T, *>.leftJoin(
    bus: TypeDispatcher
) = join(from(O::class, bus, queue, -1, false), LeftJoiner<T, O>()) { _, _ -> null }


/**
 * Inner left join
 *
 * [T] is left, [O] is right
 *
 * [T] will generate results without waiting for [O]s
 *
 * [O]s generate new result once [T] is available
 */
inline fun <T, reified O : Any> PipelineBuilder<T, *>.leftInnerJoin(
    bus: TypeDispatcher
) = join(from(O::class, bus, queue, -1, false), LeftInnerJoiner<T, O>()) { _, _ -> null }

/**
 * Automatically broadcasts to time window of [Pair]<[T], [List<O>]> sink events
 */
inline fun <T, reified O : Any, CONTEXT> PipelineBuilder<T, CONTEXT>.combineWithSlidingWindow(
    windowSize: Int,
    bus: TypeDispatcher
): PipelineBuilder<Pair<T, List<O>>, CONTEXT> =
    join(from(O::class, bus, queue, -1, false), SlidingWindowCombiner<T, O>(windowSize)) { context, _ -> context as CONTEXT }


/**
 * Sparse sync of specified framerate [T] and [O]
 *
 * [T] could be masked to have fixed framerate
 * Important: source framerate of [T] must be strictly more then targeted framerate
 *
 * [O] could have any garanteed framerate below [T] targeted framerate (may be any framerate)
 * closest [O] packet will be used to create [Pair]<[T], [O]>
 *
 * For example, we have [T] at 30 FPS and [O] at 4 FPS, and [T] targeted framerate is 15 FPS
 * In that case, sink generate events in framerate [T]
 * - [T] are undersampled from 30 to 15 FPS
 * - [O] are preserved at 2 FPS
 * - [Pair]<[T], [O]> sink events are generated at 15 FPS
 * Or we have [T] at 120 FPS -> 60 FPS, [O] at 30 FPS -> 15 FPS
 *
 * @param maxCacheSize important to avoid OOM
 */
inline fun <T : Event, reified O : Event> PipelineBuilder<T, *>.sparseSync(
    framerate: Double,
    maxCacheSize: Int,
    bus: TypeDispatcher
) = join(from(O::class, bus, queue, -1, false), SparseSynchronizedCombiner<T, O>(framerate, maxCacheSize)) { _, _ -> null }
