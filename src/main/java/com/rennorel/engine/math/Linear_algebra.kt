/*
 * Locates points from rays: the least-squares meeting point of several rays, and where a ray hits
 * a plane, each returning null for degenerate geometry.
 */
package com.rennorel.engine.math

import kotlin.math.abs

// Least-squares point nearest to all rays: solves sum(I - d*d^T) * p = sum((I - d*d^T) * origin)
fun triangulateMidpoint(vararg rays: Ray): Float3? {
    require(rays.size >= 2) { "Lists of rays must be greater or equal to 2!" }

    val matrixI = Float3x3(
        1.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 1.0f
    )

    var matrixA = Float3x3.zeros
    var matrixB = make_float3(0.0f, 0.0f, 0.0f)

    for (ray in rays) {
        // Unit length makes d*d^T a projection, so k keeps only the offset perpendicular to the
        // ray.
        val direction = ray.direction.normalized()
        val k = matrixI - direction * direction.t
        matrixA = matrixA + k
        matrixB = matrixB + k * ray.origin
    }

    // Parallel rays in any direction leave A singular (determinant near 0), so null.
    val det = matrixA[0, 0] * (matrixA[1, 1] * matrixA[2, 2] - matrixA[1, 2] * matrixA[2, 1]) -
        matrixA[0, 1] * (matrixA[1, 0] * matrixA[2, 2] - matrixA[1, 2] * matrixA[2, 0]) +
        matrixA[0, 2] * (matrixA[1, 0] * matrixA[2, 1] - matrixA[1, 1] * matrixA[2, 0])
    // Example: a ray from the origin along x and one from (0,0,1) along y give A = diag(1,1,2) and
    // B = (0,0,1), so the result is (0,0,0.5).
    return if (abs(det) > 1e-6f) matrixA.inverse() * matrixB else null
}

fun triangulateMidpoint(rays: Collection<Ray>): Float3? {
    return triangulateMidpoint(*rays.toTypedArray())
}

fun whereIntersects(plane: Plane, ray: Ray): Float3? {
    return whereIntersects(plane.normal, plane.point, ray)
}

fun whereIntersects(
    planeNormal: Float3, planePoint: Float3,
    ray: Ray
): Float3? {
    val (point, direction) = ray
    val denom = planeNormal.dot(direction)
    // A ray parallel to the plane has no hit, but a negative t is still returned, so hits behind
    // the ray's start count.
    if (abs(denom) <= 1e-6) return null
    val p = point - planePoint
    val t = -planeNormal.dot(p) / denom
    p += t * direction
    p += planePoint
    return p
}
