/*
 * Projects a world point through a camera placed by a pose, lifts the pixel back with its depth
 * and casts a ray through it, then checks that all three agree.
 */
package com.rennorel.engine.math

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraProjectionTest {
    /**
     * Turned 0.3 rad about y and moved to (0, 1, 5); the view matrix is its inverse, which maps
     * world into camera space.
     */
    private val pose = Float4x4.identity.rotateY(0.3f).translate(0f, 1f, 5f)
    private val camera = Camera(
        intrinsicsMatrix = Camera.estimateIntrinsicsMatrix(ImageDimension(640, 480)),
        cameraPose = pose,
        viewMatrix = pose.inverse(),
    )

    @Test
    fun projectedPointIsLiftedBackAndLiesOnItsRay() {
        val point = make_float3(-1f, 1.2f, 1f)
        val pixel = camera.projectPoint(point)
        // The turned camera sees the point about 4 m ahead, right of and above the centre, so it
        // lands up-right of (320, 240) in the image (y down).
        val depth = -camera.worldToCameraSpace(point).z
        // Camera space looks down negative z, so depth is minus the point's z there.
        assertTrue(depth > 4f && pixel.x > 320f && pixel.y < 240f)

        // Lifting the pixel with the same depth must give the point back to within 1 mm.
        assertTrue(camera.liftPoint(pixel, depth).equalsWithPrecision(point, 1e-3f))

        val ray = camera.imagePointToRay(pixel)
        // The ray starts at the camera's position and has unit length. Walking along it by the
        // point's distance from the origin reaches the point.
        assertTrue(ray.origin.equalsWithPrecision(make_float3(0f, 1f, 5f), 1e-5f))
        assertEquals(1f, ray.direction.length(), 1e-5f)
        assertTrue((ray.origin + ray.direction * point.distance(ray.origin)).equalsWithPrecision(point, 1e-3f))
    }
}
