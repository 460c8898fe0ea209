/*
 * Models an axis-aligned ellipse from a center and two radii, which can also be built from a
 * bounding rectangle. Containment uses the normalized ellipse equation. A polygon approximation
 * steps around the ellipse by angle. A transform maps the bounding rectangle's corners and
 * rebuilds the ellipse from the result, so the output is always axis-aligned.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.getBr
import com.rennorel.engine.math.getCenter
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getTl
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sqrt
import kotlin.math.tan

@Serializable
class Ellipse2D(
    val center: Float2,
    val xRadius: Float,
    val yRadius: Float
) : Shape2D(), Is2dObject<Ellipse2D>, Surface2D
{
    // Computed once at construction as pi times the two radii, and excluded from serialization.
    @Transient
    val area = Math.PI.toFloat() * xRadius * yRadius
    // The radii are half the rectangle's sides, so a 10 by 4 rectangle gives radii 5 and 2 around
    // its center.
    constructor(rect: Float4) : this(rect.getCenter(), rect.getWidth() / 2f, rect.getHeight() / 2f)

    fun toRect() = make_rect(center.x - xRadius, center.y - yRadius, 2f * xRadius, 2f * yRadius)

    override fun isOn(point: Float2, includeEdges: Boolean): Boolean {
        // A point on the x-axis edge, center.x + xRadius, gives 0 + 1 = 1, so the edge sits
        // exactly at 1.
        val expr = ((point.x - center.x).pow(2) / xRadius.pow(2)
            + (point.y - center.y).pow(2) / yRadius.pow(2))
        return if (includeEdges) expr <= 1f else expr < 1f
    }

    /**
     * Get a polygon approximating the ellipse
     */
    fun toPolygon(numberOfVertices: Int): List<Float2> =
        (1..numberOfVertices + 1).map { i ->
            // The last vertex repeats the first one to close the polygon
            val k = if (i > numberOfVertices) 1 else i
            // This is the unsigned x where a ray at angle 2*pi*k/n from the center meets the
            // ellipse. At k = n/4 the tangent is huge, so xOffset is near 0 and yOffset is near
            // yRadius.
            val xOffset = xRadius * yRadius / sqrt(
                yRadius.pow(2) + xRadius.pow(2) * tan(2f * Math.PI.toFloat() * k / numberOfVertices).pow(
                    2
                )
            )
            val yOffset = yRadius * xRadius / sqrt(
                xRadius.pow(2) + yRadius.pow(2) / tan(2f * Math.PI.toFloat() * k / numberOfVertices).pow(
                    2
                )
            )
            // The offsets are unsigned; the signs follow the quadrant of vertex k
            when {
                // Branch order matters because every range starts at 1, so later branches rely on
                // earlier ones catching lower k. With 8 vertices, k 1..2, 3..4, 5..6 and 7..8 fall
                // in successive quadrants.
                k in (1..numberOfVertices/4) -> make_float2(xOffset, yOffset) + center
                k in (1..numberOfVertices/2) -> make_float2(-xOffset, yOffset) + center
                k in (1..(3*numberOfVertices/4)) -> make_float2(-xOffset, -yOffset) + center
                else -> make_float2(xOffset, -yOffset) + center
            }
        }


    // The corners are mapped separately, and min and max re-sort them. A mirror in x sends (4,2)
    // to (-4,2), giving a rectangle at x = -4 that is 4 wide.
    override fun transform2d(affineTransform: Float3x3, round: Boolean): Ellipse2D {
        val rect = this.toRect()
        var newMin = affineTransform * rect.getTl()
        if (round) {
            newMin.x = round(newMin.x)
            newMin.y = round(newMin.y)
        }
        var newMax = affineTransform * rect.getBr()
        if (round) {
            newMax.x = round(newMax.x)
            newMax.y = round(newMax.y)
        }
        val transformedRect = make_rect(
            min(newMin.x, newMax.x), min(newMin.y, newMax.y),
            max(newMin.x, newMax.x) - min(newMin.x, newMax.x), max(newMin.y, newMax.y) - min(newMin.y, newMax.y)
        )
        return Ellipse2D(transformedRect)
    }
}
