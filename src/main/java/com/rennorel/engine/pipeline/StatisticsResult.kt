/*
 * Immutable snapshot of a Statistics' values, copied at construction so later measure calls and
 * window resets don't change what subscribers receive.
 */
package com.rennorel.engine.pipeline

data class StatisticsResult(
    val identifier: String,
    val runtimeMean: Double,
    val runtimeVariance: Double?,
    val lastExecution: Double,
    val invocationCount: Long,
    val currentFrameRate: Float) {

    constructor(stats: Statistics)  : this(
        stats.identifier,
        stats.runtimeMean,
        stats.runtimeVariance,
        stats.lastExecution,
        stats.invocationCount,
        stats.currentFrameRate)
}
