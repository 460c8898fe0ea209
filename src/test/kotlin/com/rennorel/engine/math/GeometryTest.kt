/*
 * Exercises the 2-D and 3-D geometry helpers on small cases that can be worked out by hand. These
 * are rotated rectangles, intersection over union, segment distance, convex hull and minimum
 * bounding rectangle, matrix scale and axis rotation, ray triangulation, and transformed circles
 * and ellipses. Points are compared with a tolerance.
 */
package com.rennorel.engine.math

import com.rennorel.engine.math.shape2d.Circle2D
import com.rennorel.engine.math.shape2d.Ellipse2D
import com.rennorel.engine.math.shape2d.LineSegment2D
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.PI

class GeometryTest {
    /**
     * Compares the points in order. Sizes are checked first, because zip would otherwise drop
     * extra points unnoticed.
     */
    private fun assertPoints(expected: List<Float2>, actual: List<Float2>) {
        assertEquals(expected.size, actual.size)
        expected.zip(actual).forEach { (e, a) -> assertTrue("$e != $a", e.equalsWithPrecision(a, 1e-4f)) }
    }

    @Test
    fun rotatedRectCornersTurnAboutTheCentre() {
        // A 4x2 rect at the origin has its centre at (2, 1). A quarter turn about that centre
        // makes it 2 wide and 4 tall, so its corners span x from 1 to 3 and y from -1 to 3.
        val rect = RotatedRect(0f, 0f, 4f, 2f, (PI / 2).toFloat())
        assertPoints(listOf(make_float2(3f, -1f), make_float2(3f, 3f), make_float2(1f, 3f), make_float2(1f, -1f)), rect.vertices)
        assertTrue(rect.boundingRect().equalsWithPrecision(make_rect(1f, -1f, 2f, 4f), 1e-4f))

        // Turning the corners back by a quarter gives the unrotated rect; a mirror gives none.
        val turned = rect.transformWithFreeRotation(Float3x3.rotateZ((-PI / 2).toFloat()))!!
        // Turning the centre (2, 1) back by a quarter gives (1, -2), and an unturned 4x2 rect
        // there has its top-left at (-1, -3).
        assertTrue(turned.approximatelyEquals(RotatedRect(-1f, -3f, 4f, 2f, 0f)))
        // Flipping x is not a rotation, so the result is null.
        assertNull(rect.transformWithFreeRotation(Float3x3.diag(-1f, 1f, 1f)))
    }

    @Test
    fun iouOfOverlappingAndDisjointRects() {
        // Two 2x2 squares offset by 1 overlap in an area of 2. The union is 4 + 4 - 2 = 6, giving
        // 2 / 6.
        assertEquals(1f / 3f, IOU(make_rect(0f, 0f, 2f, 2f), make_rect(1f, 0f, 2f, 2f)), 1e-6f)
        assertEquals(0f, make_rect(0f, 0f, 1f, 1f).iou(make_rect(2f, 2f, 1f, 1f)), 0f)
    }

    @Test
    fun distanceToLineSegmentBeyondBothEndsAndAlongIt() {
        val segment = LineSegment2D(make_float2(0f, 0f), make_float2(4f, 0f))
        // Past the start, the nearest point is (0, 0), at distance 5. Past the end it is (4, 0),
        // where offsets 3 and 4 again give 5. Above the segment, the distance is the straight drop
        // of 3 to (1, 0).
        assertEquals(5f, make_float2(-3f, 4f).distanceToLineSegment(segment), 1e-6f)
        assertEquals(5f, make_float2(7f, -4f).distanceToLineSegment(segment), 1e-6f)
        assertEquals(3f, make_float2(1f, 3f).distanceToLineSegment(segment), 1e-6f)
    }

    @Test
    fun hullDropsInnerPointsAndMinimumRectangleFollowsATiltedSquare() {
        val diamond = listOf(make_float2(0f, 1f), make_float2(1f, 0f), make_float2(2f, 1f), make_float2(1f, 2f))
        // (1, 1) and (0.5, 1) lie inside the diamond. Sets are compared because the order of the
        // hull's points is not asserted.
        val hull = convexHull(diamond + make_float2(1f, 1f) + make_float2(0.5f, 1f))
        assertEquals(diamond.toSet(), hull.toSet())

        // The diamond is a square tilted 45 degrees, so its tightest rectangle is the diamond
        // itself, not the axis-aligned 2x2 box.
        val box = minimumBoundingRectangle(diamond + make_float2(1f, 1f))
        assertEquals(diamond.size, box.size)
        assertTrue(box.all { corner -> diamond.any { it.equalsWithPrecision(corner, 1e-4f) } })
    }

    @Test
    fun float4x4ReadsTheScaleOfATranslatedMatrixAndRotatesAboutZLikeRotateZ() {
        // Scale 2 is followed by a translation, which must not change the scale read back.
        val scaledAndMoved = Float4x4.scaling(2f).translate(1f, 2f, 3f)
        assertEquals(2f, scaledAndMoved.uniformScaleOnly(), 1e-6f)

        // Rotating about the unit z axis must give the same matrix as rotateZ for the same angle.
        val aboutZ = Float4x4.identity.rotate(make_float3(0f, 0f, 1f), 0.3f)
        assertTrue("$aboutZ", aboutZ.equalsWithPrecision(Float4x4.identity.rotateZ(0.3f), 1e-6f))
    }

    @Test
    fun float3x3RotationAboutZAxisMatchesRotateZ() {
        val aboutZ = Float3x3.identity.rotate(make_float3(0f, 0f, 1f), 0.3f)
        assertTrue("$aboutZ", aboutZ.equalsWithPrecision(Float3x3.rotateZ(0.3f), 1e-6f))
    }

    @Test
    fun midpointOfCrossingRaysAndNoneForParallelDiagonalRays() {
        // One ray runs along x from the origin and the other runs up y from (1, -1, 0); they meet
        // at (1, 0, 0).
        val crossing = triangulateMidpoint(Ray(make_float3(0f, 0f, 0f), make_float3(1f, 0f, 0f)), Ray(make_float3(1f, -1f, 0f), make_float3(0f, 1f, 0f)))!!
        assertTrue("$crossing", crossing.equalsWithPrecision(make_float3(1f, 0f, 0f), 1e-4f))

        val diagonal = make_float3(1f, 1f, 0f)
        // Parallel rays have no single closest pair of points, so there is no midpoint.
        assertNull(triangulateMidpoint(Ray(make_float3(0f, 0f, 0f), diagonal), Ray(make_float3(0f, 0f, 1f), diagonal)))
    }

    @Test
    fun scalingACircleScalesItsRadius() {
        // Scaling by 3 moves the centre (1, 1) to (3, 3) and triples the radius.
        val circle = Circle2D(make_float2(1f, 1f), 1f).transform2d(Float3x3.scale(3f, 3f))
        assertTrue("${circle.center}", circle.center.equalsWithPrecision(make_float2(3f, 3f), 1e-6f))
        assertEquals(3f, circle.radius, 1e-6f)
    }

    @Test
    fun ellipsePolygonClosesOnItsFirstVertex() {
        val polygon = Ellipse2D(make_float2(0f, 0f), 2f, 1f).toPolygon(8)
        // Eight steps give nine points, the last repeating the first so the outline closes.
        assertEquals(9, polygon.size)
        assertTrue("${polygon.first()} != ${polygon.last()}", polygon.last().equalsWithPrecision(polygon.first(), 1e-5f))
    }
}
