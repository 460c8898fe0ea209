package com.rennorel.engine.analytics.pose.utils

import com.rennorel.engine.math.approximatelyEquals
import com.rennorel.engine.math.percentile
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Circular mean of angles, computed from the mean of their sines and cosines.
 * To use the results, one should call [shiftAngleToMinusPiPi] or [shiftAngleToZero360Range]
 *
 * @returns null if the array is empty
 */
fun averageAngleOrNull(values: FloatArray): Float? {
    // An empty array returns null here because 0/0 in the means below would be NaN.
    if (values.size <= 0) {
        return null
    }

    var sumCos = 0f
    var sumSin = 0f
    for (value in values) {
        sumCos += cos(value)
        sumSin += sin(value)
    }
    val meanSin = sumSin / values.size
    val meanCos = sumCos / values.size

    // atan2 gives a result in [-π, π]. For 0.1 and 2π-0.1 the sines cancel and the mean is 0,
    // where the arithmetic mean would be π.
    return atan2(meanSin.toDouble(), meanCos.toDouble()).toFloat()
}

/**
 * [percentile] implementation that returns null if the angles are not found
 */
fun percentileAngleOrNull(values: FloatArray, percentile: Float): Float? {
    // Angles are moved into [0, 2π) before ranking, so 6.2 and 0.1 rank at opposite ends even
    // though they are close on the circle.
    return percentile(values.map {
        shiftAngleToZero360Range(it)
    }.toFloatArray(), percentile)
}

/**
 * [min] implementation that returns null if the angles are not found
 */
fun minimumAngleOrNull(values: FloatArray): Float? {
    if (values.isEmpty()) { return null }

    var min = shiftAngleToZero360Range(values[0])
    for (i in 1..values.lastIndex) {
        min = min(min, shiftAngleToZero360Range(values[i]))
    }
    return min
}

/**
 * [max] implementation that returns null if the angles are not found
 */
fun maximumAngleOrNull(values: FloatArray): Float? {
    if (values.isEmpty()) { return null }

    var max = shiftAngleToZero360Range(values[0])
    for (i in 1..values.lastIndex) {
        max = max(max, shiftAngleToZero360Range(values[i]))
    }
    return max
}

/**
 * cos and sin give us back the normalized values we need for sin and cos
 * (a sine close to -0 is snapped to 0).
 * We then retrieve the angle in Radian with [atan2]
 */
fun shiftAngleToMinusPiPi(angle: Float): Float {
    val sin = sin(angle).let {
        // Without the snap, a sine of -0 for an angle of π makes atan2(-0, -1) return -π instead
        // of π.
        if (it.approximatelyEquals(-0.0f, 1e-6f)) 0.0F else it
    }

    return atan2(sin, cos(angle))
}

fun shiftAngleToZero360Range(angle: Float): Float {
    val shift = shiftAngleToMinusPiPi(angle)
    // Output is in [0, 2π). For example, -π/2 becomes 3π/2 ≈ 4.712.
    return if (shift >= 0.0f) { shift } else {shift + 2 * PI.toFloat()}
}
