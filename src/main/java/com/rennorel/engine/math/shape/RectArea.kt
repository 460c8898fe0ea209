/*
 * Models a flat rectangle spanning width along local x and depth along local z, placed in the
 * world by its anchor's pose. Queries work in the local frame: world points go through the inverse
 * pose, and 2D segment points are treated as local x-z coordinates that planePointTo3D lifts for
 * isOn. overlap combines the border hits from intersection with the endpoint tests from isOn.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.uv3y
import com.rennorel.engine.math.shape2d.Line2D
import kotlinx.serialization.Serializable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

@Serializable
data class RectArea(@Serializable(with = AnchorSerializer::class) override val anchor: Anchor, val width: Float, val depth: Float): Shape(), Surface {
    companion object {
        /**
         * Zero-size rectangle at the origin.
         */
        fun dummy(): RectArea = RectArea(StaticAnchor(make_float3(0f, 0f, 0f)), 0f, 0f)
    }

    override fun isOn(point: Float3): Boolean {
        val localPoint = pose.inverse() * point
        // Local y is ignored, so a point off the plane still counts when its x and z are within
        // the half extents.
        return abs(localPoint.x) <= width / 2 &&
                abs(localPoint.z) <= depth / 2
    }

    // Intersections of the line with the rectangle's borders; missing ones are NaN points.
    private fun intersection(line: Line2D): Pair<Float2, Float2> {
        val cornerArray = listOf(make_float2(-width / 2, depth / 2), make_float2(width / 2, depth / 2),
            make_float2(width / 2, -depth / 2), make_float2(-width / 2, -depth / 2))
        // Pairs consecutive corners and closes back to the first, giving four borders.
        val borders = sequence {
            var last: Float2? = null
            for (corner in cornerArray) {
                if (last == null) {
                    last = corner
                    continue
                }
                yield(last to corner)
                last = corner
            }
            if (last != null && last != cornerArray.first())
                yield(last to cornerArray.first())
        }
        // A hit is kept only if it lies within its border segment, so a hit at a corner passes for
        // both adjacent borders.
        val intersects = borders.map { (p1, p2) ->
            Line2D(p1, p2).intersectionWith(line)?.takeIf { hit ->
                hit.distance(p1) <= p1.distance(p2) && hit.distance(p2) <= p1.distance(p2)
            }
        }.filterNotNull().toList()

        return when (intersects.size) {
            0 -> make_float2(Float.NaN, Float.NaN) to make_float2(Float.NaN, Float.NaN)
            1 -> intersects.first() to make_float2(Float.NaN, Float.NaN)
            else -> intersects[0] to intersects[1]
        }
    }

    private fun planePointTo3D(point: Float2): Float3 {
        return pose * make_float3(point.x, 0f, point.y)
    }

    override fun overlap(line: Line2D): Float {
        // A zero-length segment gives 0 if its point is inside, else NaN.
        if (line.p1 == line.p2) return if (isOn(planePointTo3D(line.p1))) 0f else Float.NaN
        val maxlength = line.p2.distance(line.p1)
        val (intersect1, intersect2) = intersection(line)
        val intersect1OutsideLength = intersect1.distance(line.p1) > maxlength || intersect1.distance(line.p2) > maxlength
        val intersect2OutsideLength = intersect2.distance(line.p1) > maxlength || intersect2.distance(line.p2) > maxlength

        // E.g. width 2 and a segment from (-3,0) to (3,0) that meets the side borders at (1,0) and
        // (-1,0): both hits lie within 6 of each end, so the overlap is 2.
        return if (!intersect1OutsideLength && !intersect2OutsideLength) {
            intersect1.distance(intersect2)
        } else if (!intersect1OutsideLength && isOn(planePointTo3D(line.p2)) && intersect2OutsideLength) {
            intersect1.distance(line.p2)
        } else if (!intersect1OutsideLength && isOn(planePointTo3D(line.p1)) && intersect2OutsideLength) {
            intersect1.distance(line.p1)
        } else if (intersect1OutsideLength && isOn(planePointTo3D(line.p1)) && !intersect2OutsideLength) {
            line.p1.distance(intersect2)
        } else if (intersect1OutsideLength && isOn(planePointTo3D(line.p2)) && !intersect2OutsideLength) {
            line.p2.distance(intersect2)
        } else if (intersect1OutsideLength && isOn(planePointTo3D(line.p1)) && intersect2OutsideLength && isOn(planePointTo3D(line.p2))) {
            line.p1.distance(line.p2)
        } else {
            Float.NaN
        }
    }
    override fun xzDistance(point: Float3): Float {
        val localPoint = pose.inverse() * point
        val dx = abs(localPoint.x) - width / 2
        val dz = abs(localPoint.z) - depth / 2
        // Inside the rectangle, max(dx, dz) is minus the distance to the nearest edge: width 2,
        // depth 4 and local point (0, y, 0) give dx = -1 and dz = -2, so the result is -1.
        return if (dx >= 0 && dz >= 0) {
            sqrt(dx * dx + dz * dz)
        } else if (dx >= 0) {
            dx
        } else if (dz >= 0) {
            dz
        } else {
            max(dx, dz)
        }
    }

    /**
     * Subtracting the anchor position from the transformed uv3y() leaves a direction, which is
     * then normalized.
     */
    override val normal get() = (anchor.pose * uv3y() - anchor.position).normalized()
}
