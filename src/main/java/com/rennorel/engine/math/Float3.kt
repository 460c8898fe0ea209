/*
 * Float3 is a mutable three-component float vector. Arithmetic operators return new instances,
 * while the Assign operators and set change the receiver in place. Geometric helpers build on dot,
 * cross, length and normalized: angles, plane projection, distances and a rotation matrix.
 * Companion getters build a fresh vector on each access, but ZERO is one shared instance, so an
 * in-place operator applied to it changes it for every user.
 */
package com.rennorel.engine.math

import com.rennorel.engine.math.shape.VerticalPlane
import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

fun make_float3(x: Float = 0f, y: Float = 0f, z: Float = 0f) = Float3(x, y, z)

fun origin3() = Float3()

fun uv3x() = Float3.uv3x
fun uv3y() = Float3.uv3y
fun uv3z() = Float3.uv3z

/**
 * This lets a scalar stand on the left, so 2f * v gives the same result as v * 2f.
 */
operator fun Float.times(vector: Float3) = vector * this

/**
 * The mean of the points, or null for an empty list.
 */
fun average(points: List<Float3>): Float3? =
    if (points.isEmpty()) null else points.fold(Float3()) { sum, p -> sum + p } / points.size.toFloat()

@Serializable
data class Float3(var x:Float, var y:Float, var z:Float) {
    val t: Float3x1 get() = Float3x1(x, y, z)
    companion object {
        val uv3x get() = Float3(1f, 0f, 0f)
        val uv3y get() = Float3(0f, 1f, 0f)
        val uv3z get() = Float3(0f, 0f, 1f)
        val GRAVEYARD get() = Float3(-10_000f, -10_000f, -10_000f)
        val MAX_VALUE get() = Float3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so every
        // component here is greater than zero.
        val MIN_VALUE get() = Float3(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE)
        val NEGATIVE_INFINITY get() = Float3(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
        val POSITIVE_INFINITY get() = Float3(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
        val NaN get() = Float3(Float.NaN, Float.NaN, Float.NaN)
        val zero get() = Float3()
        val ZERO = Float3()
        val ones get() = Float3(1f, 1f, 1f)
    }

    constructor() : this(0f, 0f, 0f)

    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        else -> throw IndexOutOfBoundsException("No value for index $index")
    }

    internal operator fun set(index: Int, value: Float) {
        when (index) {
            0 -> x = value
            1 -> y = value
            2 -> z = value
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }
    }

    fun toArray(): FloatArray = floatArrayOf(x, y, z)

    @Deprecated("Use renamed normalized() instead", ReplaceWith("normalized()"))
    fun norm(): Float3 = normalized()

    // A zero-length vector returns this same instance rather than a copy. Otherwise (3,0,4) has
    // length 5 and gives (0.6,0,0.8).
    fun normalized(): Float3 {
        val l = length()
        if (l == 0f) {
            return this
        }
        return this / l
    }

    fun toHomogenousFloat4() = make_float4(x, y, z, 1f)
    // Dividing by z sets z to 1, so z == 0 yields infinite or NaN components.
    fun homogenize(): Float3 = this / z

    // Unlike normalized, any length at or below tolerance gives a new zero vector.
    inline fun safeNorm(tolerance: Float = 0.0001f): Float3 {
        val length = length()
        return when {
            length > tolerance -> this / length
            else -> make_float3(0f)
        }
    }

    inline fun cross(other: Float3): Float3 = Float3(
            y * other.z - z * other.y,
            z * other.x - x * other.z,
            x * other.y - y * other.x
    )

    inline infix fun dot(other: Float3): Float = x * other.x + y * other.y + z * other.z
    inline fun length(): Float = sqrt(x * x + y * y + z * z)
    inline fun weightedNorm(w: Float3): Float = sqrt(w.x * x * x + w.y * y * y + w.z * z * z)
    // atan2(|a×b|, a·b) gives the unsigned angle in [0, π]. If either vector has zero length, the
    // result is π/2.
    fun angleTo(other: Float3): Float {
        if (length() == 0f || other.length() == 0f) {
            return (PI / 2).toFloat()
        }
        val dot = dot(other)
        val crossLength = cross(other).length()
        // A zero cross product with a negative dot product means opposite directions
        val angle = if (dot < 0f && crossLength == 0f) {
            // crossLength is zero here, so this test only picks the sign of π, and the abs below
            // turns either into π. For example, (1,0,0) against (-1,0,0) gives π.
            if (1f / crossLength < 0f) -PI.toFloat() else PI.toFloat()
        } else {
            atan2(crossLength, dot)
        }
        return abs(angle)
    }

    /**
     * Projects this vector onto the plane with the given normal.
     */
    fun projectOnPlane(normal: Float3): Float3 {
        // For unit a, a×(v×a) equals v − (v·a)a. So (1,0,1) projected with normal (0,0,2) gives
        // (1,0,0), and a zero normal gives a zero vector.
        val a = normal.normalized()
        return a.cross(cross(a))
    }

    /**
     * Signed angle from this vector to [other], measured around [normal] when given,
     * otherwise around the cross product of both vectors.
     */
    fun clockwiseAngleTo(other: Float3, normal: Float3? = null): Float {
        // With a normal, both vectors are projected and the sign follows the normal: (1,0,0) to
        // (0,1,0) gives π/2 around (0,0,1) and −π/2 around (0,0,-1). Without one, the cross
        // product is dotted with its own direction, so the result is never negative.
        if (length() == 0f || other.length() == 0f || normal?.length() == 0f) {
            return (PI / 2).toFloat()
        }
        return if (normal != null) {
            val projected = projectOnPlane(normal)
            val otherProjected = other.projectOnPlane(normal)
            atan2(projected.cross(otherProjected).dot(normal), projected.dot(otherProjected))
        } else {
            val perp = cross(other).normalized()
            atan2(cross(other).dot(perp), this dot other)
        }
    }

    // Each frame holds a unit vector, its in-plane perpendicular and the shared axis. frameAfter
    // times the inverse of frameBefore maps the first frame onto the second. Near-parallel inputs
    // skip this: the same direction gives the identity, and opposite directions give the identity
    // scaled by -1.
    fun rotationMatrixTo(other: Float3): Float3x3 {
        val thisNorm = this.normalized()
        val otherNorm = other.normalized()
        val rotaxis = thisNorm.cross(otherNorm)
        if (rotaxis.length() < 1e-4) {
            return if (thisNorm.distance(otherNorm) < 1e-4) {
                Float3x3(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
            } else {
                Float3x3(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)) * -1f
            }
        }
        val rotaxis1 = rotaxis.normalized()
        val frameBefore = Float3x3(thisNorm, rotaxis1.cross(thisNorm), rotaxis1)
        val frameAfter = Float3x3(otherNorm, rotaxis1.cross(otherNorm), rotaxis1)
        return frameAfter * frameBefore.inverse()
    }

    // ratio weights this, so 1 returns this and 0 returns other. With this = (4,0,0), other =
    // origin and ratio 0.25, the result is (1,0,0).
    fun interpolate(other: Float3, ratio: Float): Float3 = ratio * this + (1 - ratio) * other

    fun distance(to: Float3): Float = (this - to).length()

    fun directionAwareDistance(to: Float3, alphaD: Float = 0.5f): Float =
            directionAwareDistance(toArray(), to.toArray(), alphaD)

    // The normal need not be unit length. The point (0,0,5) against a plane through the origin
    // with normal (0,0,2) gives |10−0|/2 = 5.
    fun distanceToPlane(pointOnPlane: Float3, normalVector: Float3): Float =
            abs(normalVector.dot(this) - normalVector.dot(pointOnPlane)) / normalVector.length()

    fun distanceToVerticalPlane(plane: VerticalPlane) = distanceToPlane(plane.left, plane.normal)

    // The line is unbounded, and the part of the offset along the direction is removed. From start
    // origin with direction (2,0,0), the point (3,4,0) leaves (0,-4,0), so the distance is 4.
    fun distanceToLine(start: Float3, direction: Float3): Float {
        val lineDirection = direction.normalized()
        val castCurToLeft = start - this
        return (castCurToLeft - (lineDirection * (castCurToLeft dot lineDirection))).length()
    }

    @Deprecated("This constructor will be removed. Use make_float3 instead.", ReplaceWith("make_float3(values[0], values[1], values[2])"))
    constructor(values: FloatArray) : this(values[0], values[1], values[2]) {
        require(values.size == 3)
    }

    val xz get() = make_float2(x, z)
    val xy get() = make_float2(x, y)

    operator fun unaryMinus(): Float3 {
        return Float3(-x, -y, -z)
    }
    operator fun plus(other: Float3): Float3 = Float3(x + other.x, y + other.y, z + other.z)

    // plusAssign, minusAssign, divAssign and timesAssign change this instance, so every holder of
    // the reference sees the change.
    operator fun plusAssign(other: Float3) {
        x += other.x
        y += other.y
        z += other.z
    }

    operator fun minus(other: Float3): Float3 = Float3(x - other.x, y - other.y, z - other.z)

    operator fun minusAssign(other: Float3) {
        x -= other.x
        y -= other.y
        z -= other.z
    }

    inline operator fun div(other: Float): Float3 = Float3(x / other, y / other, z / other)

    operator fun divAssign(scalar: Float) {
        x /= scalar
        y /= scalar
        z /= scalar
    }

    inline operator fun times(scalar: Float): Float3 = Float3(x * scalar, y * scalar, z * scalar)
    // This is component-wise, neither a dot nor a cross product.
    operator fun times(other: Float3): Float3 = elementWiseMult(other)
    operator fun timesAssign(scalar: Float) {
        x *= scalar
        y *= scalar
        z *= scalar
    }

    operator fun timesAssign(other: Float3) {
        elementWiseMultAssign(other)
    }

    operator fun timesAssign(array: FloatArray) {
        require(array.size == 3)
        x *= array[0]
        y *= array[1]
        z *= array[2]
    }

    inline fun elementWiseMult(other: Float3): Float3 = Float3(x * other.x, y * other.y, z * other.z)
    inline fun elementWiseMultAssign(other: Float3) {
        x *= other.x
        y *= other.y
        z *= other.z
    }

    inline fun equalsWithPrecision(other: Float3, precision: Float = 1e-6f): Boolean = approximatelyEquals(x, other.x, precision)
            && approximatelyEquals(y, other.y, precision)
            && approximatelyEquals(z, other.z, precision)

    // Entry 3i+j of the array is this[i] times m[j]. So (1,2,3) with (4,5,6) starts 4,5,6, then
    // 8,10,12.
    infix operator fun times(columnVector: Float3x1): Float3x3 {
        return Float3x3(floatArrayOf(
                x * columnVector.m[0], x * columnVector.m[1], x * columnVector.m[2],
                y * columnVector.m[0], y * columnVector.m[1], y * columnVector.m[2],
                z * columnVector.m[0], z * columnVector.m[1], z * columnVector.m[2]
        ))
    }
}
