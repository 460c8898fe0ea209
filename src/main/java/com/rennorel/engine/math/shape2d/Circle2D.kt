package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sin

/**
 * Behaves like an [Ellipse2D] whose two radii are equal
 * @property radius: the radius of the shape
 */
@Serializable
class Circle2D(
    val center: Float2,
    val radius: Float
) : Shape2D(), Is2dObject<Circle2D>, Surface2D
{
    // Bounding square, rebuilt on construction and not serialized. Center (1, 2) with radius 3
    // gives corner (-2, -1) and side 6.
    @Transient
    val rect = make_rect(center.x - radius, center.y - radius, 2f * radius, 2f * radius)
    override fun isOn(point: Float2, includeEdges: Boolean): Boolean =
        if (includeEdges)
            center.distance(point) <= radius
        else
            center.distance(point) < radius


    override fun transform2d(affineTransform: Float3x3, round: Boolean): Circle2D {
        val newCenter = affineTransform * center
        val newRadius = newCenter.distance(affineTransform * (center + make_float2(radius, 0f)))
        if (round) {
            newCenter.x = round(newCenter.x)
            newCenter.y = round(newCenter.y)
        }
        // The center and a point on the edge are mapped, so a uniform scaling in the transform
        // scales the radius too.
        return Circle2D(newCenter, newRadius)
    }

    /**
     * Get a polygon approximating the circle
     */
    fun toPolygon(numberOfVertices: Int): List<Float2> =
        (0..numberOfVertices).map { k ->
            val angle = 2f * PI.toFloat() * k / numberOfVertices
            // k runs 0..numberOfVertices inclusive, so the last point repeats the first. With 4
            // vertices this gives 5 points at 0, 90, 180, 270 and 360 degrees.
            make_float2(radius * cos(angle), radius * sin(angle)) + center
        }
}
