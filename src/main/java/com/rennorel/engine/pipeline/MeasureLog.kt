/*
 * Defers formatting one window's timing numbers until the logger invokes this object as a
 * function.
 */
package com.rennorel.engine.pipeline

import kotlin.math.sqrt

/**
 * The message a [StatsObservable] logs when a window of [stats] closes; built only when logged.
 */
internal class MeasureLog(
    private val stats: Statistics,
    private val fps: Double,
    private val localCount: Long,
    private val count: Long,
    private val now: Double,
) : () -> String {
    /**
     * The ± term is the standard deviation, the square root of the variance: a variance of 2.5e7
     * ns² gives ±5000.0 ns.
     */
    override fun invoke(): String =
        "fps=$fps,avg(ns)=${stats.runtimeMean}±${sqrt(stats.runtimeVariance)},variance=${stats.runtimeVariance}," +
            "samples=$localCount,total=$count,lastExecution=$now"
}
