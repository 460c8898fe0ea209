/*
 * Represents a bounded segment between two points, with a length, a segment-to-segment
 * intersection that can accept or reject endpoint hits, a point-on-segment test and an affine
 * transform.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.approximatelyEquals
import com.rennorel.engine.math.make_float2
import kotlinx.serialization.Serializable

@Serializable
data class LineSegment2D(val p1: Float2, val p2: Float2) : Shape2D(), Is2dObject<LineSegment2D> {
    fun getLength(): Float {
        return p1.distance(p2)
    }

    fun intersectionWith(other: LineSegment2D, includeEdges: Boolean = true): Float2? {
        val r = make_float2(p2.x - p1.x, p2.y - p1.y)
        val s = make_float2(other.p2.x - other.p1.x, other.p2.y - other.p1.y)

        // The cross product of the two directions is zero for parallel or collinear segments, so
        // even overlapping collinear segments give null.
        val denominator = r.x * s.y - r.y * s.x
        if (denominator == 0f) {
            return null
        }

        // t is the fraction along this segment and u the fraction along the other; both in [0,1]
        // place the crossing on both segments.
        val t = ((other.p1 - p1).x * s.y - (other.p1 - p1).y * s.x) / denominator
        val u = ((other.p1 - p1).x * r.y - (other.p1 - p1).y * r.x) / denominator

        val intersection = p1 + r * t

        // Example: (0,0)-(2,0) against (2,-1)-(2,1) gives t=1 and u=0.5, so (2,0) is returned only
        // when includeEdges is true.
        return if ((t in 0.0..1.0 && u in 0.0..1.0 && includeEdges) || (t > 0 && t < 1 && u > 0 && u < 1)) intersection else null
    }

    fun goesThrough(point: Float2): Boolean {
        // A point's distances to both ends add up to the length only when it lies on the segment,
        // within the tolerance of approximatelyEquals.
        return (p1.distance(point) + p2.distance(point)).approximatelyEquals(p1.distance(p2))
    }

    fun asLine2D(): Line2D {
        return Line2D(p1, p2)
    }

    override fun transform2d(affineTransform: Float3x3, round: Boolean): LineSegment2D {
        var p1Transformed = affineTransform * p1
        var p2Transformed = affineTransform * p2
        if (round) {
            p1Transformed.x = kotlin.math.round(p1Transformed.x)
            p1Transformed.y = kotlin.math.round(p1Transformed.y)
            p2Transformed.x = kotlin.math.round(p2Transformed.x)
            p2Transformed.y = kotlin.math.round(p2Transformed.y)
        }
        return LineSegment2D(p1Transformed, p2Transformed)
    }
}
