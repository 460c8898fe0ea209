/*
 * Evaluates the ball's flight as a constant-acceleration model. predictIn gives a position,
 * timeToFloor solves the vertical quadratic, and the two timeToTarget overloads work in the floor
 * plane (x, z). One finds the crossing of a plane's foot line and the other the closest approach
 * to a sphere's center. All returned times are seconds after timestamp, and none of the methods
 * read the w components.
 */
package com.rennorel.engine.analytics.ball.parabola

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.math.shape.VerticalPlane
import com.rennorel.engine.math.shape2d.Line2D
import kotlinx.serialization.Serializable
import kotlin.math.sqrt

/**
 * The flight of the ball as a parabola in space and time. [location] holds x, y, z and, as w, the
 * time at which the ball is there ([timestamp]); [velocity] holds the speeds along x, y, z and, as
 * w, 1 (one second per second); [acceleration] is constant. A fitted parabola spans the locations
 * from [startTime] to [stopTime]; one that is only extrapolated starts and stops at [timestamp].
 */
@Serializable
data class ParabolaModel(
    val location: Float4,
    val timestamp: Double,
    val velocity: Float4,
    val acceleration: Float3,
    val startTime: Double = timestamp,
    val stopTime: Double = timestamp,
) {
    /**
     * The parabola of a ball at [location] at [timestamp] with [velocity], under a vertical
     * [acceleration] such as gravity.
     */
    constructor(location: Float3, timestamp: Double, velocity: Float3, acceleration: Float) : this(
        make_float4(location.x, location.y, location.z, timestamp.toFloat()),
        timestamp,
        make_float4(velocity.x, velocity.y, velocity.z, 1f),
        make_float3(0f, acceleration, 0f),
    )

    /**
     * Where the ball is [dt] seconds after [timestamp].
     */
    fun predictIn(dt: Double): Float3 {
        val t = dt.toFloat()
        // This is p + v·t + a·t²/2. Example: y 1, vy 4, ay -9.8 and dt 0.5 give 1 + 2 - 1.225 =
        // 1.775.
        return location.xyz + velocity.xyz * t + acceleration * (t * t / 2f)
    }

    /**
     * Seconds after [timestamp] until the ball comes down to [floorY], or infinity if it never
     * does.
     */
    fun timeToFloor(floorY: Float): Double {
        // Sets up a·t² + b·t + c = 0 for the height above floorY reaching zero.
        val a = acceleration.y / 2.0
        val b = velocity.y.toDouble()
        val c = (location.y - floorY).toDouble()
        // With no vertical acceleration the height changes linearly and reaches the floor only
        // when moving down. Example: c 2 and b -4 give 0.5 s.
        if (a == 0.0) return if (b < 0.0) -c / b else Double.POSITIVE_INFINITY
        // Example: a -4.9, b 4.9 and c 0 give a discriminant of 24.01 and roots 0 and 1, so 1 s is
        // returned.
        val discriminant = b * b - 4 * a * c
        // A negative discriminant means the parabola never reaches that height.
        if (discriminant < 0.0) return Double.POSITIVE_INFINITY
        // The later root: a ball that starts on the floor and flies up comes down at the second one.
        return maxOf((-b + sqrt(discriminant)) / (2 * a), (-b - sqrt(discriminant)) / (2 * a))
    }

    /**
     * Seconds after [timestamp] until the ball, moving over the floor, crosses the [target] plane,
     * whose foot on the floor (x, z) is the line [posOnGroundPlane]; null if it moves along or away
     * from it.
     */
    fun timeToTarget(target: VerticalPlane, posOnGroundPlane: Line2D): Double? {
        val along = posOnGroundPlane.p2 - posOnGroundPlane.p1
        // Perpendicular to the line. Its length scales numerator and denominator alike, so it is
        // not normalized.
        val normal = make_float2(-along.y, along.x)
        val approach = normal dot make_float2(velocity.x, velocity.z)
        // A zero projection means the horizontal velocity is parallel to the line or zero, so
        // there is no crossing.
        if (approach == 0f) return null
        // Distance to the line along the normal divided by the approach speed.
        val time = (normal dot (posOnGroundPlane.p1 - make_float2(location.x, location.z))) / approach
        // A negative time is a crossing in the past and yields null.
        return if (time >= 0f) time.toDouble() else null
    }

    /**
     * Seconds after [timestamp] until the ball, moving over the floor (x, z), is closest to the
     * center of [target]; null if it stands or moves away from it.
     */
    fun timeToTarget(target: Sphere): Double? {
        val horizontalVelocity = make_float2(velocity.x, velocity.z)
        val speed2 = horizontalVelocity dot horizontalVelocity
        // Zero horizontal speed means the ball does not move over the floor.
        if (speed2 == 0f) return null
        val toCenter = make_float2(target.center.x - location.x, target.center.z - location.z)
        // Projecting the offset onto the velocity gives the time of closest approach. Example:
        // velocity (2, 0) and a center 6 m ahead in x give 12 / 4 = 3 s.
        val time = (horizontalVelocity dot toCenter) / speed2
        // A negative time means the closest point has already passed.
        return if (time >= 0f) time.toDouble() else null
    }
}
