package com.rennorel.engine.math

import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.pow

/**
 * Returns the p-th percentile using linear interpolation, or null for an empty array
 */
fun percentile(values: FloatArray, p: Float = 50f): Float? {
    if (values.isEmpty()) return null
    val sorted = values.sorted()
    // Example: size 4 and p = 25 give f = 0.75, so the result is 0.25*sorted[0] + 0.75*sorted[1].
    // p outside 0..100 indexes out of range.
    val f = p * 0.01f * (values.size-1)
    val i = floor(f).toInt()
    val j = ceil(f).toInt()
    val nuErr = f - i
    return sorted[i]*(1-nuErr) + sorted[j]*nuErr
}

/**
 * Returns the population variance, NaN for an empty array
 */
fun FloatArray.variance(): Double = when {
        this.isEmpty() -> Double.NaN
        this.size == 1 -> 0.0
        else -> {
            val average = this.average()
            // Divides by size, not size - 1, so this is the population variance.
            this.sumOf { (it - average).pow(2) } / this.size
        }
    }


/**
 Classic logistic function
 @param mean       is the mean
 @param scale      is the scale
 */
fun logisticFunction(x: Float, mean:Float, scale:Float): Float {
    return 1f / (1 + exp(-((x - mean) / scale)))
}
