/*
 * Reduces Measurements by doubleValue, returning default when empty; min and max return an
 * original element, while average sums through plus, so mixed units throw.
 */
package com.rennorel.engine.utils.units

/**
 * The [min] of an [Iterable] of [Measurement]s
 */
public fun Iterable<Measurement>.min(default: Measurement): Measurement {
    val iterator = iterator()
    if (!iterator.hasNext()) return default
    var min = iterator.next()
    if (!iterator.hasNext()) return min
    var minValue = min.doubleValue
    do {
        val e = iterator.next()
        val v = e.doubleValue
        // Strict comparison keeps the first of equal values; Double.compareTo orders NaN above
        // every number, so min skips NaN unless all are NaN.
        if (minValue.compareTo(v) > 0) {
            min = e
            minValue = v
        }
    } while (iterator.hasNext())
    return min
}

/**
 * The [max] of an [Iterable] of [Measurement]s
 */
public fun Iterable<Measurement>.max(default: Measurement): Measurement {
    val iterator = iterator()
    if (!iterator.hasNext()) return default
    var max = iterator.next()
    if (!iterator.hasNext()) return max
    var maxValue = max.doubleValue
    do {
        val e = iterator.next()
        val v = e.doubleValue
        if (maxValue.compareTo(v) < 0) {
            max = e
            maxValue = v
        }
    } while (iterator.hasNext())
    return max
}

/**
 * The mean of an [Iterable] of [Measurement]s
 */
public fun Iterable<Measurement>.average(default: Measurement): Measurement {
    val count = count()
    if (count == 0) return default
    // Example: 2 and 4 Meters sum to 6, divided by count 2 gives 3.0 Meters.
    return reduce { acc, i -> acc + i } / count
}

public val gravity: Float = -9.80665F
