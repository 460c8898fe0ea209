/*
 * Moves between image pixels and world space through the view matrix and intrinsics: a pixel
 * becomes a camera-space direction by the inverse intrinsics with an axis flip, and the inverse
 * view matrix carries it into the world.
 */
package com.rennorel.engine.math

/**
 * A half-line from [origin] along [direction].
 */
data class Ray(val origin: Float3, val direction: Float3)

/**
 * Image coordinates (x right, y down, depth forward) to camera space (y up, looking down -z), as
 * the inverse of the intrinsics times diag(1, -1, -1).
 */
private fun imageToCameraTransform(intrinsicsMatrix: Float3x3): Float3x3 =
    (intrinsicsMatrix * Float3x3.diag(1f, -1f, -1f)).inverse()

/**
 * The world-space ray from [cameraPosition] through the image point, with a unit direction.
 */
fun imagePointToRay(viewMatrix: Float4x4, intrinsicsMatrix: Float3x3, cameraPosition: Float3, pointImage: Float2): Ray {
    /**
     * With z = 1 the homogeneous point acts as a direction in camera space.
     */
    val directionInCamera = imageToCameraTransform(intrinsicsMatrix) * pointImage.toFloat3()
    /**
     * Only the rotation part acts on a direction; the ray's start comes from cameraPosition.
     */
    return Ray(cameraPosition, (viewMatrix.inverse().to3x3Rotation() * directionInCamera).normalized())
}

/**
 * The world-space point seen at the image point, [depth] in front of the camera along its view
 * axis: the inverse of projecting a world point into the image.
 */
fun liftPoint(viewMatrix: Float4x4, intrinsicsMatrix: Float3x3, pointImage: Float2, depth: Float): Float3 =
    viewMatrix.inverse() * (imageToCameraTransform(intrinsicsMatrix) * (pointImage.toFloat3() * depth))

/**
 * Maps world to camera space, the opposite way from the helpers above.
 */
fun worldToCameraSpace(viewMatrix: Float4x4, point3d: Float3): Float3 = viewMatrix * point3d
