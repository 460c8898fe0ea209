/*
 * Holds a mutable quaternion with x, y, z as the vector part and w as the scalar part,
 * serializable through kotlinx.serialization. Components can be read by index 0 to 3. Product and
 * sum build new instances, as does normalized. normalize and conjugate instead change the receiver
 * in place and return it.
 */
package com.rennorel.engine.math

import kotlinx.serialization.Serializable
import kotlin.math.sqrt

/**
 * Quaternion data type
 */
@Serializable
data class Quaternion(
    var x: Float,
    var y: Float,
    var z: Float,
    var w: Float) {

    /**
     * Yields the identity rotation (0, 0, 0, 1), whereas the Number constructor defaults w to 0.
     */
    constructor() : this(0f, 0f, 0f, 1f)

    constructor(x: Number = 0f, y: Number = 0f, z: Number = 0f, w: Number = 0f)
            : this(x.toFloat(), y.toFloat(), z.toFloat(), w.toFloat())

    operator fun get(index: Int): Float =
        when (index) {
            0 -> x
            1 -> y
            2 -> z
            3 -> w
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }

    internal operator fun set(index: Int, value: Float) {
        when (index) {
            0 -> x = value
            1 -> y = value
            2 -> z = value
            3 -> w = value
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }
    }

    fun toArray(): FloatArray = floatArrayOf(x, y, z, w)

    /**
     * Hamilton product with this on the left, so order matters: for unit quaternions, a * b
     * applies b's rotation first, then a's.
     */
    operator fun times(other: Quaternion): Quaternion =
        Quaternion(
            x * other.w + y * other.z - z * other.y + w * other.x,
            -x * other.z + y * other.w + z * other.x + w * other.y,
            x * other.y - y * other.x + z * other.w + w * other.z,
            -x * other.x - y * other.y - z * other.z + w * other.w)

    operator fun plus(other: Quaternion): Quaternion =
        Quaternion(
            x + other.x,
            y + other.y,
            z + other.z,
            w + other.w)

    fun length(): Float = sqrt(x * x + y * y + z * z + w * w);

    fun normalized(): Quaternion {
        // A zero-length quaternion makes f infinite, so every component becomes NaN.
        val f = 1.0f / length()
        return Quaternion(x * f, y * f, z * f, w * f)
    }

    fun normalize(): Quaternion {
        val f = 1.0f / length()
        x *= f
        y *= f
        z *= f
        w *= f
        return this
    }

    fun conjugate(): Quaternion {
        x = -x
        y = -y
        z = -z
        return this
    }
}

/**
 * Compares component by component through the FloatArray overload, with the same precision.
 */
fun Quaternion.equalsWithPrecision(other: Quaternion, precision: Float = 1e-6f) : Boolean =
    this.toArray().equalsWithPrecision(other.toArray(), precision)
