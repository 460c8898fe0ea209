package com.rennorel.engine.math

import com.rennorel.engine.math.shape.VerticalPlane

/** Creates a vertical back-projection plane through [loc], oriented by the
 * rotation of the camera given by the view matrix. */
fun createBackProjectionPlane(loc: Float3, viewMatrix: Float4x4): VerticalPlane {
    // The camera rotation turns this vector into world space, and the plane spans loc and loc plus
    // that rotated vector.
    val up = uv3x()
    return VerticalPlane(
        loc,
        loc.plus(
            (viewMatrix.inverse().to3x3Rotation()).times(up)
        ),
        1f
    )
}

/**
 Unproject back to a vertical plane. Given point, backProjectionPlane and intrinsicMatrix and
 viewMatrix.
 This only really works when the point is aligned with the normal vector from the camera.
 This is of course true when locating something on the floor and projecting it back, but not
 when locating something in the air.
 */
fun unprojectToPlane(loc: Float2, cameraIntrinsics: Float3x3, viewMatrix: Float4x4, backProjectionPlane: VerticalPlane): Float3? {
    // The inverse view matrix is the camera pose in world space, and its fourth column holds the
    // camera position.
    val orig = viewMatrix.inverse()
    val cam = orig.columns(3)
    val camPos = make_float3(cam.x, cam.y, cam.z)

    val ray = imagePointToRay(viewMatrix, cameraIntrinsics, camPos, loc)
    // Only center and normal are passed on, so the ray is intersected with the unbounded plane.
    return whereIntersects(
        Plane(
            backProjectionPlane.center,
            backProjectionPlane.normal
        ), ray)
}
