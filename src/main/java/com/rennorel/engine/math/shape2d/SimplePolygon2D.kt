/*
 * Stores a polygon as an ordered vertex list and derives its closed edge list from it. Point
 * containment and polygon merging both work by counting how many edges a test segment crosses.
 * Transforming maps each vertex through a 3x3 affine matrix, with optional rounding.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float2
import kotlin.math.round
import kotlinx.serialization.Serializable

@Serializable
data class SimplePolygon2D (val vertices: List<Float2>): Shape2D(),  Is2dObject<SimplePolygon2D>, Surface2D {
    /**
     * Joins consecutive vertices into segments and then closes the loop back to the first vertex.
     * For example, four square corners give four edges.
     */
    fun getEdges(): List<LineSegment2D> {
        if (vertices.isEmpty()) {
            return listOf()
        }
        val res = mutableListOf<LineSegment2D>()
        var prev = vertices.first()
        vertices.drop(1).forEach { v ->
            res.add(LineSegment2D(prev, v))
            prev = v
        }
        // No closing edge is added when the list already ends on its first vertex. With a single
        // vertex, prev equals first, so no edges result.
        if (prev != vertices.first()) {
            res.add(LineSegment2D(prev, vertices.first()))
        }
        return res
    }

    // Ray casting: an odd number of edge crossings towards a point outside the polygon means the point is inside.
    override fun isOn(point: Float2, includeEdges: Boolean): Boolean {
        // The test point lies 0.1 past the largest x at the largest y, so it is to the right of
        // every vertex. With no vertices it falls back to (0.1, 0).
        val outerPoint = make_float2((vertices.maxByOrNull { it.x }?.x ?: 0f) + 0.1f, (vertices.maxByOrNull { it.y }?.y ?: 0f))
        val intersectionCount = intersectionCountWith(LineSegment2D(point, outerPoint))
        if (intersectionCount % 2 == 0) {
            // An even count means outside, unless edges count and the point lies on one.
            if (includeEdges && getEdges().any { it.goesThrough(point) }) return true
            return false
        }
        return true
    }

    fun intersectionCountWith(line: LineSegment2D) = getEdges().count { it.intersectionWith(line, includeEdges = false) != null }

    // Joins both polygons through the first vertex pair whose connecting segment crosses no polygon edge.
    fun mergeWith(other: SimplePolygon2D, allPolygons: List<SimplePolygon2D>): SimplePolygon2D {
        vertices.forEachIndexed { i, p ->
            other.vertices.forEachIndexed { ii, oP ->
                val conn = LineSegment2D(p, oP)
                // A connecting segment is only accepted if it crosses no edge of any polygon in
                // allPolygons.
                if (allPolygons.all { it.intersectionCountWith(conn) == 0 }) {
                    // Walks this polygon to p, then around other from oP back to oP, then from p
                    // to the end. For example, i=1 and ii=0 with three vertices each gives
                    // v0,v1,o0,o1,o2,o0,v1,v2.
                    return SimplePolygon2D(listOf(
                        vertices.subList(0, i+1),
                        other.vertices.subList(ii, other.vertices.size),
                        other.vertices.subList(0, ii + 1),
                        vertices.subList(i, vertices.size),
                    ).flatten())
                }
            }
        }
        // If no vertex pair qualifies, the result is an empty polygon.
        return SimplePolygon2D(listOf())
    }

    override fun transform2d(affineTransform: Float3x3, round: Boolean) = SimplePolygon2D(vertices.map { p ->
        val transformed = affineTransform * p
        if (round) {
            transformed.x = round(transformed.x)
            transformed.y = round(transformed.y)
        }
        transformed
    })
}
