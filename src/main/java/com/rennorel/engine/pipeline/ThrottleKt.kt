/*
 * Builds throttling stages as filters that ask a stateful throttler whether each element passes.
 */
package com.rennorel.engine.pipeline

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.throttleFirst(period: Long): PipelineBuilder<T, CONTEXT> {
    val throttler = PeriodFirstThrottler<T>(period)
    return this.filter { throttler(it) }
}

fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.throttlePeriod(amount: Long, inPeriod: Long): PipelineBuilder<T, CONTEXT> {
    val throttler = PeriodThrottler<T>(amount, inPeriod)
    return this.filter { throttler(it) }
}

/**
 * Epsilon shortens the period slightly: for 30 fps with epsilon 0.1, 30 * 1.1 = 33.0 truncates to
 * 33, and 1000 / 33 gives 30.
 */
fun <T, CONTEXT> PipelineBuilder<T, CONTEXT>.throttleFps(framesPerSecond: Int, epsilon: Double = 0.1): PipelineBuilder<T, CONTEXT> =
    throttleFirst(1000L / (framesPerSecond * (1 + epsilon)).toLong())
