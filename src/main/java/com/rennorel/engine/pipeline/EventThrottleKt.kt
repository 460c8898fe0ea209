package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicDouble
import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.event.Event

/**
 * Filters stream to `amount` events per `inPeriod` time window.
 */
fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.eventThrottle(amount: Long, inPeriod: Double): PipelineBuilder<T, CONTEXT> {
    // Each call creates its own throttler, so its window state is shared by every event through
    // this stage.
    val throttler = EventPeriodThrottler(amount, inPeriod, Event::timestamp)
    return filter { event -> throttler(event) }
}

/**
 * Filters stream to `amount` events per `inPeriod` time window, using [toTime] as the event time.
 */
fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.throttleBy(
    amount: Long,
    inPeriod: Double,
    toTime: T.() -> Double): PipelineBuilder<T, CONTEXT> {
    val throttler = EventPeriodThrottler(amount, inPeriod, toTime)
    return filter { event -> throttler(event) }
}

/**
 * Filters stream to keep about [framesPerSecond] events per second.
 * Epsilon is the allowed relative growth of the throttler output frequency.
 */
fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.eventThrottleFps(framesPerSecond: Int, epsilon: Double = 0.1): PipelineBuilder<T, CONTEXT> {
    // Frequency is truncated before inverting. Example: 10 fps with epsilon 0.1 gives 11, so the
    // period is 1/11.
    val throttler = EventFPSThrottler(1.0 / (framesPerSecond * (1.0 + epsilon)).toLong(), Event::timestamp)
    return filter { event -> throttler(event) }
}

/**
 * Filters stream to keep about [framesPerSecond] events per second, using [toTime] as the event time.
 * Epsilon is the allowed relative growth of the throttler output frequency.
 */
fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.throttleFpsBy(
    framesPerSecond: Int, epsilon: Double = 0.1,
    toTime: T.() -> Double): PipelineBuilder<T, CONTEXT> {
    val throttler = EventFPSThrottler(1.0 / (framesPerSecond * (1.0 + epsilon)).toLong(), toTime)
    return filter { event -> throttler(event) }
}

/**
 * Filters stream by the maximum allowed event latency [maxDelay].
 */
fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.maxLatency(maxDelay: Double): PipelineBuilder<T, CONTEXT> {
    // Rejects events whose delay exceeds maxDelay.
    val throttler = LatencyThrottler<T>(maxDelay)
    return filter { event -> throttler(event) }
}

/**
 * Filter events those appear in wrong order during emitting. All coming events have to be after recently emitted.
 */
fun <T: Event, CONTEXT> PipelineBuilder<T, CONTEXT>.filterOutOfOrder(): PipelineBuilder<T, CONTEXT> {
    // Starting at negative infinity lets the first event pass.
    val lastSeen = AtomicDouble(Double.NEGATIVE_INFINITY)
    return filter { event ->
        val value = lastSeen.value
        // The strict comparison drops an event with the same timestamp as the last emitted one.
        value < event.timestamp && lastSeen.compareAndSet(value, event.timestamp)
    }
}

/**
 * Filter events those appear in wrong order during emitting, based on the second event of the pair.
 * All coming events have to be after recently emitted.
 */
fun <T: Pair<Event?, Event?>, CONTEXT> PipelineBuilder<T, CONTEXT>.filterSecondOutOfOrder(
    onFilterCallback: (Int) -> Unit = {}
): PipelineBuilder<T, CONTEXT> {
    // Starts at negative infinity so the first pair with a second event passes.
    val lastSeen = AtomicDouble(Double.NEGATIVE_INFINITY)
    // Counts consecutive rejections and resets to zero on the next pass.
    val failuresSeen = AtomicInt(0)
    return filter { pair ->
        val value = lastSeen.value
        // A missing second event maps to negative infinity, which never passes.
        val timestamp = (pair.second?.timestamp ?: Double.NEGATIVE_INFINITY)
        val passed = value < timestamp && lastSeen.compareAndSet(value, timestamp)
        if (passed) {
            failuresSeen.value = 0
        } else {
            failuresSeen.increment()
            // The callback gets the running count of rejections: 1, 2, 3 and so on.
            onFilterCallback(failuresSeen.value)
        }
        passed
    }
}
