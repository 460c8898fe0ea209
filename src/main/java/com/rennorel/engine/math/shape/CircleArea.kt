/*
 * Models a disc in the xz plane around its pose. xzDistance gives the signed distance from the
 * rim. overlap measures how much of a 2D line segment lies in the disc. It intersects the
 * segment's supporting line with the circle, lifts 2D points to the center's height so isOn can
 * test the endpoints, and chooses which piece of the chord to measure from where the intersections
 * fall.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape2d.Line2D
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.math.pow
import kotlin.math.sqrt

@Serializable
data class CircleArea(
    @Serializable(with = AnchorSerializer::class)
    override val anchor: Anchor,
    val diameter: Float,
) : Shape(), Surface {

    /**
     * Derived from diameter and left out of the serialized form, so it is recomputed whenever an
     * instance is built.
     */
    @Transient
    val radius = diameter / 2

    override fun xzDistance(point: Float3): Float {
        val p = pose.inverse() * point
        return sqrt(p.x * p.x + p.z * p.z) - radius
    }

    private fun intersection(line: Line2D): Pair<Float2, Float2> {
        // Big assumption here that one of the endpoints of the line is outside the circle.
        val p1 =
            if (planePointTo3D(line.p1).distance(center) == radius
                && planePointTo3D(line.p2).distance(center) == radius
            ) {
                // Both points are on the circle.
                line.p1 - (line.p2 - line.p1) * 3.0F
            } else {
                // With exactly one endpoint on the circle, the other endpoint becomes the start
                // point, so p1 stays off the circle.
                if (planePointTo3D(line.p1).distance(center) == radius) {
                    line.p2
                } else {
                    line.p1
                }
            }
        // Solve |p1 + t * dp - center|^2 = radius^2 for t in the xz plane.
        val dp = line.p2 - line.p1
        val center2d = make_float2(center.x, center.z)
        val c: Float = (center2d.y - p1.y).pow(2) + (center2d.x - p1.x).pow(2) - radius.pow(2)
        val b: Float = -2 * (dp.x * (center2d.x - p1.x) + dp.y * (center2d.y - p1.y))
        val a: Float = dp.x.pow(2) + dp.y.pow(2)
        // Roots of a t² + b t + c written as 2c/(-b ± √disc). For center (0,0), radius 1 and a
        // line from (-2,0) to (2,0), this gives a=16, b=-16, c=3 and √disc=8, so t1=0.25 → (-1,0)
        // and t2=0.75 → (1,0).
        val t1 = 2 * c / (-1 * b + sqrt(b.pow(2) - 4 * a * c))
        val t2 = 2 * c / (-1 * b - sqrt(b.pow(2) - 4 * a * c))
        return Pair(
            (p1 + dp * t1),
            (p1 + dp * t2)
        )
    }

    private fun planePointTo3D(point: Float2): Float3 {
        return make_float3(point.x, this.center.y, point.y)
    }

    override fun overlap(line: Line2D): Float {
        // A zero-length segment yields 0 if its point is on the disc, otherwise NaN.
        if (line.p1 == line.p2) {
            if (isOn(planePointTo3D(line.p1))) {
                return 0.0f
            }
            return Float.NaN
        }

        val lineDist = line.p2.distance(line.p1)
        val (p1, p2) = intersection(line)
        // An intersection lies off the segment if it is farther than the segment length from
        // either endpoint.
        val p1OutsideLine =
            p1.distance(line.p1) > lineDist || p1.distance(line.p2) > lineDist
        val p2OutsideLine =
            p2.distance(line.p1) > lineDist || p2.distance(line.p2) > lineDist
        return if (!p1OutsideLine && !p2OutsideLine) {
            //both inside line margin
            p1.distance(p2)
        } else if (!p1OutsideLine && isOn(planePointTo3D(line.p2)) && p2OutsideLine) {
            p1.distance(line.p2)
        } else if (!p1OutsideLine && isOn(planePointTo3D(line.p1)) && p2OutsideLine) {
            p1.distance(line.p1)
        } else if (p1OutsideLine && isOn(planePointTo3D(line.p1)) && !p2OutsideLine) {
            line.p1.distance(p2)
        } else if (p1OutsideLine && isOn(planePointTo3D(line.p2)) && !p2OutsideLine) {
            line.p2.distance(p2)
        } else if (p1OutsideLine && isOn(planePointTo3D(line.p1)) && p2OutsideLine && isOn(
                planePointTo3D(line.p2)
            )
        ) {
            //line fully inside the circle
            line.p1.distance(line.p2)
        } else {
            // NaN for any other combination of intersection positions and endpoint tests.
            Float.NaN
        }
    }

    companion object {
        /**
         * A zero-diameter circle at the origin on a StaticAnchor.
         */
        fun dummy(): CircleArea = CircleArea(StaticAnchor(make_float3(0f, 0f, 0f)), 0f)
    }

}
