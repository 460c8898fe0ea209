package com.rennorel.engine.camera

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3
import kotlin.math.acos
import kotlin.math.tan

/**
 * Position of the camera
 */
val Camera.worldPosition: Float3
    get() = cameraPose.columns(3).run {
        // The fourth column of the pose is its translation.
        make_float3(x, y, z)
    }

@JvmName("worldPositionOf")
fun getWorldPosition(camera: Camera) = camera.worldPosition

/**
 * Normalized direction where the camera is looking at (negative z axis)
 */
val Camera.viewDirection: Float3
    get() = cameraPose.to3x3Rotation() * make_float3(0.0f, 0.0f, -1.0f)

/**
 * Compute a new object position after a hit test point.
 *
 * Basically ray-casting to virtual floors in front of the user camera.
 *
 * @param hitPosition the hit position from a hit test, normally in the center of the screen
 * @param expectedDistanceFromFloor virtual floor offset tu current floor (position)
 */
fun Camera.correctObjectPositionAfterHitTest(hitPosition: Float3, expectedDistanceFromFloor: Float): Float3 {
    val cameraPosition = worldPosition
    // This is the camera position dropped to the height of the hit point.
    val cameraProjection = make_float3(cameraPosition.x, hitPosition.y, cameraPosition.z)
    val distanceEyes = cameraPosition.distance(hitPosition)
    val projectedDistance = cameraProjection.distance(hitPosition)
    // This is the depression angle from the camera to the hit point. A hit straight below gives
    // π/2, so fixedDistance is near 0. Equal points give NaN.
    val angle = acos(projectedDistance / distanceEyes)
    val fixedDistance = expectedDistanceFromFloor / tan(angle)
    // The point moves toward the camera along the floor, then rises by the offset. At 45° with
    // offset 0.5, it moves 0.5.
    val movedPosition = (cameraProjection - hitPosition).safeNorm() * fixedDistance

    return hitPosition + movedPosition + make_float3(0.0f, expectedDistanceFromFloor, 0.0f)
}
