package com.rennorel.engine.analytics.soccer.kickofflocation

import com.rennorel.engine.analytics.soccer.pipeline.kickOffDetectionLogger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Returns the closest point to the camera on the line that runs through P1 in the direction of P2.
 */
fun getClosestPointToCameraOnExtendedTrajectory(
    point: Float3,
    angle: Float,
    cameraPosition: Float3,
    maxDistance: Float = 1f
): Float3? {
    // Works in the ground plane: y is dropped, and z becomes the second 2D coordinate.
    val P1 = make_float2(point.x, point.z)
    // P2 lies one unit from P1 along angle in radians, so A² + B² is 1 up to rounding and never
    // zero.
    val P2 = P1 + make_float2(cos(angle), sin(angle))
    val cameraPosition2D = make_float2(cameraPosition.x, cameraPosition.z)

    kickOffDetectionLogger.info { "P1: $P1 P2:$P2 C:$cameraPosition2D" }

    // Extract coefficients for the line equation (Ax + By + C = 0)
    val A = P1.y - P2.y
    val B = P2.x - P1.x
    val C = P1.x * P2.y - P2.x * P1.y

    // Calculate the distance from the Camera to the line
    val distance = abs(A * cameraPosition2D.x + B * cameraPosition2D.y + C) / sqrt(A.pow(2f) + B.pow(2f))
    kickOffDetectionLogger.info { "distance: $distance" }

    // Calculate the closest point on the line
    val x = (B * (B * cameraPosition2D.x - A * cameraPosition2D.y) - A * C) / (A.pow(2f) + B.pow(2f))
    val y = (A * (-B * cameraPosition2D.x + A * cameraPosition2D.y) - B * C) / (A.pow(2f) + B.pow(2f))
    // The returned point keeps the camera's height, not the input point's.
    val closestPoint = make_float3(x, cameraPosition.y, y)
    kickOffDetectionLogger.info { "closest point on line: $closestPoint"}

    // Example: point at the origin, angle 0, camera at x=3, z=2 gives distance 2 and closest point
    // (3, h, 0), so the default limit of 1 returns null.
    return if(distance < maxDistance) closestPoint else null
}
