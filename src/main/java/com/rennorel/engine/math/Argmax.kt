/*
 * Finds the first index of the largest element in a double or float array, with its value,
 * returning null when the array is empty or the maximum is NaN.
 */
package com.rennorel.engine.math

fun argmax(doubleArray: DoubleArray): Pair<Int, Double>? {
    val maxVal = doubleArray.maxOrNull()
    if (maxVal == null || maxVal.isNaN()) {
        return null
    }
    // indexOfFirst picks the earliest of tied maxima, e.g. [1, 3, 3] gives index 1.
    return Pair(first = doubleArray.indexOfFirst { it == maxVal }, second = maxVal)
}

fun argmax(floatArray: FloatArray): Pair<Int, Float>? {
    val maxVal = floatArray.maxOrNull()
    if (maxVal == null || maxVal.isNaN()) {
        return null
    }
    val idx = floatArray.indexOfFirst { it == maxVal }
    if (idx == -1) {
        return null
    }
    return idx to maxVal
}
