/*
 * A four-component float vector with mutable fields, so it can be updated in place or combined
 * into new instances. Arithmetic operators come in pairs: plus, minus, times and div return a
 * fresh Float4, while the Assign forms overwrite this one's fields. Components can be reached by
 * name or by index 0 to 3.
 */
package com.rennorel.engine.math

import kotlin.math.sqrt
import kotlinx.serialization.Serializable

fun make_float4(x: Float, y: Float, z: Float, w: Float) = Float4(x, y, z, w)

@Serializable
data class Float4 (
    var x: Float,
    var y: Float,
    var z: Float,
    var w: Float
) {

    constructor() : this(0f, 0f, 0f, 0f)

    // Accepts any Number and converts each with toFloat, so Float4(1, 2.5, 3, 4) gives (1f, 2.5f,
    // 3f, 4f); omitted trailing arguments become zero.
    constructor(
        x: Number = 0f,
        y: Number = 0f,
        z: Number = 0f,
        w: Number = 0f,
    ) : this(x.toFloat(), y.toFloat(), z.toFloat(), w.toFloat())

    @Deprecated("This constructor will be removed. Use make_float4 instead.", ReplaceWith("make_float4(values[0], values[1], values[2], values[3])"))
    constructor(values: FloatArray): this(values[0], values[1], values[2], values[3]) {
        // The require runs only after delegation has read indices 0 to 3, so a shorter array fails
        // while indexing and a longer one fails here.
        require(values.size == 4)
    }

    // Each getter builds a new instance, so mutating the result never changes later results.
    companion object {
        fun getMAX_VALUE() = Float4(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
        /**
         * Float.MIN_VALUE is the smallest positive nonzero float, so every component here is
         * positive.
         */
        fun getMIN_VALUE() = Float4(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE)
        fun getNEGATIVE_INFINITY() = Float4(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
        fun getPOSITIVE_INFINITY() = Float4(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
        fun getNaN() = Float4(Float.NaN, Float.NaN, Float.NaN, Float.NaN)
    }

    operator fun get(index: Int) = when(index) {
        0 -> x
        1 -> y
        2 -> z
        3 -> w
        else -> throw IndexOutOfBoundsException("No value for index $index")
    }

    internal operator fun set(index: Int, value: Float) {
        when(index) {
             0 -> x = value
             1 -> y = value
             2 -> z = value
             3 -> w = value
             else -> throw IndexOutOfBoundsException("No value for index $index")
        }
    }

    fun toArray() = floatArrayOf(x, y, z, w)

    val xyz get() = make_float3(x, y, z)
    val xy get() = make_float2(x, y)

    operator fun plus (other: Float4): Float4 = Float4(x + other.x, y + other.y, z + other.z, w + other.w)
    operator fun plusAssign (other: Float4) {
        x += other.x
        y += other.y
        z += other.z
        w += other.w
    }

    operator fun minus (other: Float4): Float4 = Float4(x - other.x, y - other.y, z - other.z, w - other.w)
    operator fun minusAssign (other: Float4) {
        x -= other.x
        y -= other.y
        z -= other.z
        w -= other.w
    }

    operator fun div (other: Float): Float4 = Float4(x / other, y / other, z / other, w / other)
    operator fun divAssign (other: Float) {
        x /= other
        y /= other
        z /= other
        w /= other
    }

    operator fun times (other: Float): Float4 = Float4(x * other, y * other, z * other, w * other)
    operator fun timesAssign (other: Float) {
        x *= other
        y *= other
        z *= other
        w *= other
    }

    // Divides all four components by w, so (2, 4, 6, 2) becomes (1, 2, 3, 1); with w of zero the
    // results are infinite or NaN.
    fun homogenize() = this / w
    // Includes w in the sum, so (1, 2, 2, 4) has length sqrt(1 + 4 + 4 + 16) = 5.
    fun length() = sqrt(x * x + y * y + z * z + w * w)

    // True only when all four components pass approximatelyEquals, whereas the data-class equals
    // compares exactly.
    fun equalsWithPrecision(other: Float4, precision: Float = 0.00001f) =
        x.approximatelyEquals(other.x, precision) &&
                y.approximatelyEquals(other.y, precision) &&
                z.approximatelyEquals(other.z, precision) &&
                w.approximatelyEquals(other.w, precision)
}
