/*
 * Extension helpers for FloatArray: elementwise comparison within a tolerance, destructuring past
 * the first five components, and an indexed maximum.
 */
package com.rennorel.engine.math

import kotlin.math.abs

/**
 * Arrays of different sizes are never equal; otherwise every pair at the same index must differ by
 * at most precision.
 */
fun FloatArray.equalsWithPrecision(other: FloatArray, precision: Float = 0.000001f): Boolean {
    if (this.size != other.size) {
        return false
    }
    for (i in indices) {
        if (abs(this[i] - other[i]) > precision) {
            return false
        }
    }
    return true
}

/**
 * These allow destructuring such as val (a, b, c, d, e, f) = arr, up to sixteen elements; an array
 * shorter than the requested component throws IndexOutOfBoundsException.
 */
operator fun FloatArray.component6(): Float {
    return this[5]
}

operator fun FloatArray.component7(): Float {
    return this[6]
}

operator fun FloatArray.component8(): Float {
    return this[7]
}

operator fun FloatArray.component9(): Float {
    return this[8]
}

operator fun FloatArray.component10(): Float {
    return this[9]
}

operator fun FloatArray.component11(): Float {
    return this[10]
}

operator fun FloatArray.component12(): Float {
    return this[11]
}

operator fun FloatArray.component13(): Float {
    return this[12]
}

operator fun FloatArray.component14(): Float {
    return this[13]
}

operator fun FloatArray.component15(): Float {
    return this[14]
}

operator fun FloatArray.component16(): Float {
    return this[15]
}

/**
 * Returns null for an empty array; on ties maxByOrNull keeps the first index.
 */
fun FloatArray.argValueMax(): IndexedValue<Float>? {
    return withIndex().maxByOrNull { it.value }
}
