/*
 * Checks where anchors end up: a static anchor moved in world axes and in its own axes, a bounding
 * box placed relative to a sphere's anchor, and a vertical plane built from two posts and a
 * height.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.PI

class AnchorTest {
    @Test
    fun positionAfterWorldAndLocalTransforms() {
        // At (1, 0, 0), turned a quarter about y, so its local x points to world -z.
        val anchor = StaticAnchor(Float4x4.identity.rotateY((PI / 2).toFloat()).translate(1f, 0f, 0f))
        // A world move adds straight to the position: (1, 0, 0) + (1, 0, 0).
        assertTrue(anchor.translate(make_float3(x = 1f)).position.equalsWithPrecision(make_float3(2f, 0f, 0f), 1e-5f))
        // A move along local x goes along world -z, from (1, 0, 0) to (1, 0, -1).
        assertTrue(anchor.translateLocal(make_float3(x = 1f)).position.equalsWithPrecision(make_float3(1f, 0f, -1f), 1e-5f))
        // The normal follows the anchor's local z, which the quarter turn sends to world +x.
        assertTrue(anchor.normal.equalsWithPrecision(make_float3(1f, 0f, 0f), 1e-5f))

        val box = Sphere(anchor, 1f).constructBoundingBox(1f, 1f, 1f, Float4x4.identity.translate(0f, 0f, 2f))
        // The offset of 2 along local z becomes 2 along world x, starting from (1, 0, 0).
        assertTrue(box.center.equalsWithPrecision(make_float3(3f, 0f, 0f), 1e-5f))
    }

    @Test
    fun verticalPlaneStandsBetweenItsPosts() {
        // The right post is brought to the left one's height, so the plane stays upright.
        val plane = VerticalPlane(make_float3(0f, 0f, 0f), make_float3(2f, 0.4f, 0f), 1f)
        // The centre lies midway between the posts, half the height of 1 above the left post.
        assertTrue(plane.center.equalsWithPrecision(make_float3(1f, 0.5f, 0f), 1e-5f))
        assertEquals(0f, plane.left.y, 1e-5f)
        assertEquals(plane.left.y, plane.right.y, 1e-5f)
        // A plane running along x faces +z, so points with positive z are in front of it.
        assertTrue(plane.normal.equalsWithPrecision(make_float3(0f, 0f, 1f), 1e-5f))
        assertTrue(plane.isInFront(make_float3(1f, 0f, 3f)))
        assertFalse(plane.isInFront(make_float3(1f, 0f, -3f)))
    }
}
