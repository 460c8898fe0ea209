/*
 * Represents an infinite line through two points. intersectionWith finds where two such lines
 * cross using 2x2 determinants, asLineSegment2D reuses the points as a bounded segment, and
 * transform2d maps both points through an affine matrix with optional rounding.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float2
import kotlinx.serialization.Serializable

@Serializable
data class Line2D(val p1: Float2, val p2: Float2) : Shape2D(), Is2dObject<Line2D> {
    private fun det(a: Float2, b: Float2): Float {
        return a.x * b.y - a.y * b.x
    }

    fun intersectionWith(other: Line2D): Float2? {
        val x_delta = make_float2(p1.x - p2.x, other.p1.x - other.p2.x)
        val y_delta = make_float2(p1.y - p2.y, other.p1.y - other.p2.y)
        // A zero determinant means the lines are parallel or identical, so there is no single
        // crossing point.
        val div = det(x_delta, y_delta)
        if (div == 0f) {
            return null
        }
        val d = make_float2(det(p1, p2), det(other.p1, other.p2))
        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives div -8 and d (0,-4), so each coordinate
        // is -8/-8, the point (1,1).
        return make_float2(det(d, x_delta) / div, det(d, y_delta) / div)
    }

    fun asLineSegment2D(): LineSegment2D {
        return LineSegment2D(p1, p2)
    }

    override fun transform2d(affineTransform: Float3x3, round: Boolean): Line2D {
        var p1Transformed = affineTransform * p1
        var p2Transformed = affineTransform * p2
        if (round) {
            p1Transformed.x = kotlin.math.round(p1Transformed.x)
            p1Transformed.y = kotlin.math.round(p1Transformed.y)
            p2Transformed.x = kotlin.math.round(p2Transformed.x)
            p2Transformed.y = kotlin.math.round(p2Transformed.y)
        }
        return Line2D(p1Transformed, p2Transformed)
    }
}
