/*
 * Provides the 2D vector type: arithmetic returning new vectors, lengths and distances, signed and
 * unsigned angles, rotations, and distances to lines and segments. The fields are mutable vars,
 * but every operation builds a fresh Float2 and leaves its operands unchanged.
 */
package com.rennorel.engine.math

import com.rennorel.engine.math.shape2d.Line2D
import com.rennorel.engine.math.shape2d.LineSegment2D
import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun make_float2(x: Float, y: Float) = Float2(x, y)

/**
 * A 2D point or vector. Angles and rotations are counterclockwise-positive with y pointing up.
 */
@Serializable
data class Float2(var x: Float, var y: Float) {
    constructor() : this(0f, 0f)

    companion object {
        // A getter, so each access builds a new vector and changing one cannot alter another.
        val zero get() = Float2()
        val MAX_VALUE get() = Float2(Float.MAX_VALUE, Float.MAX_VALUE)
    }

    operator fun plus(other: Float2) = Float2(x + other.x, y + other.y)
    operator fun minus(other: Float2) = Float2(x - other.x, y - other.y)
    operator fun unaryMinus() = Float2(-x, -y)
    operator fun times(scalar: Float) = Float2(x * scalar, y * scalar)
    // A zero divisor gives infinite or NaN components, not an exception.
    operator fun div(scalar: Float) = Float2(x / scalar, y / scalar)
    operator fun div(scalar: Int) = div(scalar.toFloat())

    infix fun dot(other: Float2): Float = x * other.x + y * other.y
    fun length(): Float = sqrt(x * x + y * y)

    /**
     * A zero vector comes back unchanged.
     */
    fun normalized(): Float2 = length().let { if (it == 0f) this else this / it }

    // Skips the square root, e.g. (0,0) to (3,4) gives 25 where distance gives 5.
    fun squaredDistance(to: Float2): Float = (this - to).let { it dot it }
    fun distance(to: Float2): Float = sqrt(squaredDistance(to))

    /**
     * Homogeneous form (x, y, 1), as an image point is taken by the camera transforms.
     */
    fun toFloat3() = Float3(x, y, 1f)

    fun equalsWithPrecision(other: Float2, precision: Float = 1e-6f): Boolean =
        x.approximatelyEquals(other.x, precision) && y.approximatelyEquals(other.y, precision)

    /**
     * Signed angle in (-PI, PI] from this vector to [other], positive when [other] lies clockwise
     * (y up).
     */
    fun clockwiseAngleTo(other: Float2): Float = atan2(y * other.x - x * other.y, this dot other)

    /**
     * Unsigned angle in [0, PI]; PI/2 when either vector has zero length, as for Float3.
     */
    fun angleTo(other: Float2): Float =
        if (length() == 0f || other.length() == 0f) (PI / 2).toFloat() else abs(clockwiseAngleTo(other))

    /**
     * Rotates counterclockwise (y up) by [radians].
     */
    fun rotate(radians: Float): Float2 {
        // The standard rotation matrix; (1,0) rotated by PI/2 gives about (0,1).
        val c = cos(radians)
        val s = sin(radians)
        return Float2(x * c - y * s, x * s + y * c)
    }

    // An exact quarter turn without trigonometry, e.g. (1,0) becomes (0,1).
    fun rotate90() = Float2(-y, x)
    fun rotate180() = Float2(-x, -y)

    fun distanceToLine(line: Line2D): Float {
        // The cross product's magnitude is the parallelogram area, so dividing by the base gives
        // the height; line (0,0)-(2,0) and point (1,3) give 6 / 2 = 3.
        val direction = line.p2 - line.p1
        val length = direction.length()
        // Two equal points give no direction, so the distance to that point is used.
        if (length == 0f) return distance(line.p1)
        val toPoint = this - line.p1
        return abs(direction.x * toPoint.y - direction.y * toPoint.x) / length
    }

    /**
     * Beyond either end, the distance to the nearer endpoint.
     */
    fun distanceToLineSegment(segment: LineSegment2D): Float {
        val direction = segment.p2 - segment.p1
        val squaredLength = direction dot direction
        if (squaredLength == 0f) return distance(segment.p1)
        // t is 0 at p1 and 1 at p2; segment (0,0)-(2,0) and point (3,1) give t = 1.5, so the
        // distance is to p2, about 1.41.
        val t = ((this - segment.p1) dot direction) / squaredLength
        return when {
            t <= 0f -> distance(segment.p1)
            t >= 1f -> distance(segment.p2)
            else -> distanceToLine(segment.asLine2D())
        }
    }
}
