/*
 * Null-tolerant arithmetic helpers: each nullable function combines its inputs when all are
 * present, returns the single non-null input otherwise, and returns null only when every input is
 * null.
 */
package com.rennorel.engine.analytics.pose.utils

import com.rennorel.engine.math.Float3
import kotlin.math.max

/** Sums the non-null entries of [x] and divides by the full array size, null entries included. */
fun <X, R> averageOf(
    x: Array<out X?>,
    initial: () -> R,
    plus: (R, X) -> R,
    div: (R, Int) -> R,
) = div(x.fold(initial(), operation = { left, right ->
    if (right != null) plus(left, right) else left
}), x.size)

fun nullableAverage(value1: Float?, value2: Float?): Float? =
    if (value1 != null && value2 != null) (value1 + value2) / 2f
    else value1 ?: value2

/**
 * Averages in pairs, so the third value counts for half: (2, 4, 8) gives ((2 + 4) / 2 + 8) / 2 =
 * 6.5, not 14 / 3.
 */
fun nullableAverage(value1: Float?, value2: Float?, value3: Float?) =
    nullableAverage(nullableAverage(value1, value2), value3)
fun nullableAverage(value1: Float3?, value2: Float3?): Float3? =
    if (value1 != null && value2 != null) (value1 + value2) / 2f
    else value1 ?: value2

fun nullableMax(value1: Float?, value2: Float?): Float? =
    if (value1 != null && value2 != null) max(value1, value2)
    else value1 ?: value2
