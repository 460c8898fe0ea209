/*
 * Turns logits into probabilities that sum to one, for Double and Float arrays.
 */
package com.rennorel.engine.math

import kotlin.math.exp

fun softmax(input: DoubleArray): DoubleArray {
    // Subtracting the maximum keeps each exponent at most 0, so exp cannot overflow: [1000, 1001]
    // gives about [0.269, 0.731].
    val maxLogit = input.maxOrNull() ?: error("softmax on empty array")
    val result = DoubleArray(input.size)
    var sumExpWeights = 0.0
    for (i in result.indices) {
        val expWeight = exp(input[i] - maxLogit)
        sumExpWeights += expWeight
        result[i] = expWeight
    }
    // The largest entry adds exp(0) = 1, so for finite input the divisor is at least 1.
    for (i in result.indices) {
        result[i] /= sumExpWeights
    }
    return result
}

fun softmax(input: FloatArray): FloatArray {
    val maxLogit = input.maxOrNull() ?: error("softmax on empty array")
    val result = FloatArray(input.size)
    var sumExpWeights = 0f
    for (i in result.indices) {
        val expWeight = exp(input[i] - maxLogit)
        sumExpWeights += expWeight
        result[i] = expWeight
    }
    for (i in result.indices) {
        result[i] /= sumExpWeights
    }
    return result
}
