package com.rennorel.engine.analytics.soccer.intersection

import com.rennorel.engine.analytics.ball.parabola.ParabolaModel
import com.rennorel.engine.analytics.soccer.pipeline.predictiveIntersectionLogger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4
import com.rennorel.engine.math.shape.Shape
import com.rennorel.engine.math.shape.Sphere
import com.rennorel.engine.math.shape.VerticalPlane
import com.rennorel.engine.math.shape2d.Line2D
import com.rennorel.engine.utils.units.gravity
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

inline fun intersectionFromRollingBall(currentParabola: ParabolaModel, timeToIntersection: Double): BasicIntersection {
    predictiveIntersectionLogger.debug {
        " Linear prediction from ${currentParabola.location.let { make_float3(it.x, it.y, it.z) }} with speed ${currentParabola.velocity}"
    }
    // Zeroing the vertical velocity and all acceleration makes predictIn move the ball in a
    // straight line in x/z at its current height.
    val newParabola = currentParabola.copy(
        velocity = make_float4(currentParabola.velocity.x, 0f, currentParabola.velocity.z, 1.0f),
        acceleration = make_float3(0f, 0f, 0f)
    )
    return BasicIntersection(
        location = newParabola.predictIn(timeToIntersection),
        timestamp = newParabola.timestamp + timeToIntersection
    )
}

inline fun intersectionFromFlyingBall(currentParabola: ParabolaModel, timeToIntersection: Double): BasicIntersection {
    predictiveIntersectionLogger.debug {
        " Parabolic prediction from loc ${currentParabola.location.let { make_float3(it.x, it.y, it.z) }}"
    }
    return BasicIntersection(
        currentParabola.predictIn(timeToIntersection),
        currentParabola.timestamp + timeToIntersection
    )
}

/**
 * Calculates BasicIntersection from a parabola and calculates the subsequent intersection by utilizing the bounce equations.
 *
 * @param target               Vertical plane of the target/com.rennorel.engine.math.shape.Shape.
 * @param parabola             ParabolaModel of the last measurement
 * @param timeToFloor          time from the start of the parabola until the ball hits the floor
 * @param timeToIntersection   time to intersection of current parabola with the target
 * @param goalLineXZ           goal line projected onto the floor
 * @param parameters           ball physics parameter
 * @return BasicIntersection- as a data class for location and timestamp or null
 */
inline fun intersectionFromBouncingBall(
    target: VerticalPlane, parabola: ParabolaModel, timeToFloor: Double, timeToIntersection: Double, goalLineXZ: Line2D, parameters: BallPhysicsParameters
): BasicIntersection? {
    // This is an absolute time, so the bounce search can measure from the new parabola's own
    // start.
    val timeOfIntersection = parabola.timestamp + timeToIntersection
    val intersectingParabola = ParabolaModel(
        location = parabola.predictIn(timeToFloor),
        timestamp = parabola.timestamp + timeToFloor,
        velocity = parabola.velocity.run { make_float3(x, abs(((y + parabola.acceleration.y * timeToFloor).absoluteValue * parameters.bounceDampingFactor)).toFloat(), z) },
        acceleration = gravity,
    )
    val trajectory = calculateParabolaAfterLastBounceBeforeIntersection(intersectingParabola, timeOfIntersection, parameters)
    val timeToTarget = trajectory.timeToTarget(target = target, goalLineXZ)
    return timeToTarget?.let {
        when {
            // If the last arc's vertical speed is under the threshold, the ball counts as rolling.
            trajectory.velocity.y.absoluteValue < parameters.minYSpeedThresh -> intersectionFromRollingBall(trajectory, it)
            else -> intersectionFromFlyingBall(trajectory, it)
        }
    }
}

/**
 * Gets the parabola of the latest hit with the floor before timeToIntersection
 */
inline fun calculateParabolaAfterLastBounceBeforeIntersection(
    currentParabola: ParabolaModel,
    timeOfIntersection: Double,
    parameters: BallPhysicsParameters
): ParabolaModel {
    val timeUntilIntersection = timeOfIntersection - currentParabola.startTime
    val vY = currentParabola.velocity.y
    // Time until the intersection is expressed in units of one full arc launched at vY, which
    // lasts 2·vY/|g|. For example, vY = 4.9 m/s, g = 9.81 m/s² and 2.5 s give about 2.5 arcs.
    val maxSegmentIndex = abs(gravity) * timeUntilIntersection / (2 * vY)
    // This is the first damping step at which the damped vertical speed falls below the rolling
    // threshold, or -1 if there is none.
    val curIndex1 = parameters.precalculatedDamping.indexOfFirst { dampFactor -> parameters.minYSpeedThresh > dampFactor * vY }
    // This is the step before the first damping sum that exceeds the elapsed arc count. It is -1
    // when the first sum already exceeds it, and -2 when no sum does.
    val curIndex2 = parameters.precalculatedDampingSum.indexOfFirst { dampFactor -> dampFactor > maxSegmentIndex } - 1
    // Take the earlier of the two limits. A negative index means that limit does not apply, and
    // index 0 is used when neither applies.
    val curIndex = when {
        curIndex1 < 0 && curIndex2 < 0 -> 0
        curIndex1 < 0 -> curIndex2
        curIndex2 < 0 -> curIndex1
        else -> min(curIndex1, curIndex2)
    }
    // Scale the damping sum back from arc units to seconds.
    val timeToSegment = parameters.precalculatedDampingSum[curIndex] * 2.0 * vY / abs(gravity)
    val segmentVelocity = vY * parameters.precalculatedDamping[curIndex]
    val lastBounceParabola = ParabolaModel(
        location = currentParabola.predictIn(timeToSegment),
        timestamp = currentParabola.timestamp + timeToSegment,
        velocity = make_float3(currentParabola.velocity.x, segmentVelocity, currentParabola.velocity.z),
        acceleration = gravity
    )
    return lastBounceParabola
}

/**
 * Crossing the normal with the vertical axis gives a horizontal direction lying in the plane. For
 * example, normal (0,0,1) gives (-0.1,0,0), so the line runs along x through the center.
 */
fun Shape.goalLineOnGround(): Line2D = (center + normal.cross(make_float3(0f, 0.1f, 0f))).let { p2 ->
            Line2D(p1 = make_float2(p2.x, p2.z),
                p2 = make_float2(center.x, center.z))

        }

/**
 * Check if predicted Intersections are consistent.
 */
inline fun planeIntersectionCheck(intersectionHistory: List<Intersection>): Boolean {
    intersectionHistory.run {
        for (i in 1 until size) {
            // Equal consecutive times pass. Empty or single-entry histories always pass.
            if (intersectionHistory[i - 1].timeToIntersection < intersectionHistory[i].timeToIntersection) {
                predictiveIntersectionLogger.debug{"No predicted Intersection: Time to wall increases."}
                return false
            }
        }
    }
    return true
}

/**
 * Check if predicted Intersections for a point intersection shape model are consistent.
 * @param minDistanceToIntersectionPoint
 * The closest point of predictions to the target point should be smaller minDistanceToIntersectionPoint
 */
fun pointIntersectionCheck(
    intersectionHistory: List<Intersection>, minDistanceToIntersectionPoint: Float
): Boolean {
    intersectionHistory.run {
        (this.last() as? PointIntersection)?.run {
            // Equal to the limit still passes.
            if (smallestDistanceToPoint > minDistanceToIntersectionPoint) {
                predictiveIntersectionLogger.debug {
                        "No predicted Intersection: Smallest distance to point: $smallestDistanceToPoint>=" +
                        "$minDistanceToIntersectionPoint"
                }
                return false
            }
        }
        for (i in 1 until size) {
            // Equal consecutive distances pass.
            if (intersectionHistory[i - 1].distanceToTarget < intersectionHistory[i].distanceToTarget) {
                predictiveIntersectionLogger.debug{"No predicted Intersection: Distance to target increases."}
                return false
            }
        }
    }
    return true
}

/**
 * Calculates the variance of intersections.
 * Returns the length of the per-axis sample variance of the intersection locations.
 */
fun calcIntersectionVariance(history: List<Intersection>): Float = history.map { it.location }
    .let { locs ->
        locs.reduce{ a, b -> a + b }.let { sumLocs ->
            (locs.map { loc -> loc.elementWiseMult(loc) }
                .reduce { a, b -> a + b }
                .minus(sumLocs.elementWiseMult(sumLocs) / locs.size.toFloat()) / (locs.size - 1).toFloat())
                .length()
        }
    }

fun intersect(
    target: Shape,
    ballLocation: Float3,
    ballVelocity: Float3,
    timestamp: Double,
    floorY: Float,
    ballDiameter: Float,
    parameters: BallPhysicsParameters
): BasicIntersection? {
    // The ball starts under gravity only; bounces and rolling are handled per target type.
    val parabola = ParabolaModel(
        location = ballLocation, timestamp = timestamp, velocity = ballVelocity, acceleration = gravity
    )

    // Only VerticalPlane and Sphere are supported; any other shape throws.
    val basicIntersection = when (target) {
        is VerticalPlane -> calculatePlaneIntersectionLoc(target, parabola, floorY, parameters)
        is Sphere -> calculateSphereIntersectionLoc(target, parabola, floorY, parameters)
        else -> throw RuntimeException("$target is neither VerticalPlane nor Sphere. No function found.")
    } ?: return null

    // If the predicted ball is under the ground, then it will be set to the surface of the ball at the predicted location.
    return BasicIntersection(
        make_float3(x = basicIntersection.location.x,
            y = max(basicIntersection.location.y, floorY + ballDiameter/2),
            z = basicIntersection.location.z),
        basicIntersection.timestamp
    )
}

/**
 * Calculates BasicIntersection from a parabola considering n (n>=0) next bounces, and world model/model.Shapes. If there is a predicted intersection,
 * the intersection will be returned. Else null will be returned.
 *
 * @param target               Shape of the target.
 * @param ballParabola         ParabolaModel proxy LUT parameters from the last measurement
 * @param floorY               height of the floor
 * @param parameters           ball physics parameter
 * @return BasicIntersection- as a data class for location and timestamp or null
 */
inline fun calculateSphereIntersectionLoc(
    target: Sphere, ballParabola: ParabolaModel, floorY: Float, parameters: BallPhysicsParameters
): BasicIntersection? {
    var parabola = ballParabola.copy()
    // Each pass either returns or moves the parabola forward to its next floor contact. The loop
    // ends when the target is missed, the ball rolls, or the target comes before the floor.
    while (true) {
        val timeToTarget = parabola.timeToTarget(target) ?: return null
        if (parabola.velocity.y.absoluteValue < parameters.minYSpeedThresh) {
            predictiveIntersectionLogger.debug {
                " Linear prediction from ${parabola.location.let { make_float3(it.x, it.y, it.z) }} with speed ${parabola.velocity}"
            }
            parabola = parabola.copy(
                velocity = make_float4(parabola.velocity.x,
                                       0f, // force velocity y to 0 m/s
                                       parabola.velocity.z, 1.0f),
                acceleration = make_float3(0f, 0f, 0f)
            )
            // stop as soon as ball is rolling on ground
            return BasicIntersection(parabola.predictIn(timeToTarget), parabola.timestamp + timeToTarget)
        }
        val timeToFloor = parabola.timeToFloor(floorY)
        if (timeToFloor < timeToTarget) {
            // bounce on floor
            val dampedVY = abs((parabola.velocity.y + parabola.acceleration.y * timeToFloor) * parameters.bounceDampingFactor)
            // The x and z speeds are unchanged across a bounce.
            val newVelocity = make_float3(parabola.velocity.x, dampedVY.toFloat(), parabola.velocity.z)
            val newOrigin = parabola.predictIn(timeToFloor)

            parabola = parabola.copy(
                location = make_float4(
                    newOrigin.x, newOrigin.y, newOrigin.z, (parabola.timestamp + timeToFloor).toFloat()
                ),
                velocity = make_float4(newVelocity.x, newVelocity.y, newVelocity.z, 1.0f),
                timestamp = parabola.timestamp + timeToFloor
            )
        } else { // didnt hit floor before reaching the target.
            predictiveIntersectionLogger.debug { " Parabolic prediction from loc ${parabola.location.let { make_float3(it.x, it.y, it.z) }}" }
            return BasicIntersection(parabola.predictIn(timeToTarget), parabola.timestamp + timeToTarget)
        }
    }
}

inline fun calculatePlaneIntersectionLoc(
    target: VerticalPlane, parabola: ParabolaModel, floorY: Float, parameters: BallPhysicsParameters
): BasicIntersection? {
    val goalLineXZ = target.goalLineOnGround()

    val timeToGoal = parabola.timeToTarget(target = target, posOnGroundPlane = goalLineXZ)
    return timeToGoal?.let {
        when {
            parabola.velocity.y.absoluteValue < parameters.minYSpeedThresh -> intersectionFromRollingBall(parabola, it)
            // ball is in the air, have to check if ball touches ground before reaching goal
            else -> {
                val timeToFloor = parabola.timeToFloor(floorY)
                // A floor contact at exactly the goal time is handled as a bounce.
                if (timeToFloor > it) {
                    intersectionFromFlyingBall(parabola, it)
                } else {
                    intersectionFromBouncingBall(target, parabola, timeToFloor, it, goalLineXZ, parameters)
                }
            }
        }
    }
}
