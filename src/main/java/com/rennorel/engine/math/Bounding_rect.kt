/*
 * Computes an enclosing rectangle for a 2D point set by building the convex hull and then rotating
 * four perpendicular support directions around it. convexHull walks the hull from the leftmost
 * point, at each vertex choosing the candidate at the largest clockwise angle from the previous
 * edge direction. minBoxByRotatingCalipers then builds one candidate rectangle per hull vertex and
 * keeps the one with the smallest shoelace area. minimumBoundingRectangle chains the two calls.
 * convexHull returns an empty list when there are fewer than three distinct points or when its
 * walk grows past the input size.
 */
package com.rennorel.engine.math

import com.rennorel.engine.base.zipWithNextCyclic
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.shape2d.Line2D
import kotlin.math.abs

/**
 * Distance under which two points count as the same hull vertex.
 */
private const val precision = 0.0001f

private val logger = NamedLogger("BoundingRect")

fun minimumBoundingRectangle(points: List<Float2>): List<Float2> {
    return minBoxByRotatingCalipers(convexHull(points))
}

fun convexHull(points: List<Float2>): List<Float2> {
    // Mutable because the comparator below drops points that lose a tie, so later steps no longer
    // see them.
    val distinctPoints = points.distinct().toMutableList()
    if (distinctPoints.size < 3) {
        return listOf()
    }
    // The point with the smallest x is always a hull vertex, so the walk starts there with an
    // initial edge direction of (0, 1).
    var pointOnHull = distinctPoints.minByOrNull { it.x } ?: return listOf()
    var previousEdge = make_float2(0f, 1f)
    val result = mutableListOf<Float2>()
    // The loop ends once the walk gets back to the first hull vertex, either exactly or within
    // precision.
    while (pointOnHull != result.firstOrNull() && (result.size == 0 || !pointOnHull.equalsWithPrecision(
            result.first(), precision))
    ) {
        // If the hull has more vertices than there are input points, the walk is not closing, so
        // the function logs a warning and returns an empty list.
        if (result.size == points.size + 1) {
            logger.warn("Result of convex hull overflowed while computing, ignoring: $result")
            return listOf()
        }
        // Candidates exclude the current vertex and the previous vertex, which is still
        // result.last() here because pointOnHull is added only below, so the walk cannot turn back
        // on itself.
        val end = distinctPoints.filter {
            !(it.equalsWithPrecision(
                pointOnHull,
                precision
            ) || (result.size != 0 && it.equalsWithPrecision(result.last(), precision)))
        }
            .maxWithOrNull { a, b ->
                val angleA = (previousEdge.clockwiseAngleTo(a - pointOnHull))
                val angleB = (previousEdge.clockwiseAngleTo(b - pointOnHull))
                if (!approximatelyEquals(
                        angleA,
                        angleB
                    )
                ) {
                    // When the angles differ, the larger clockwise angle wins.
                    return@maxWithOrNull angleA.compareTo(angleB)
                }
                // Equal angles mean the points are collinear with the current vertex. The first
                // hull vertex wins so the loop can close; otherwise the farther point wins and the
                // nearer one is removed. Example: from (0,0), a=(2,0) beats b=(1,0), and b is
                // dropped.
                val distanceA = a.distance(pointOnHull)
                val distanceB = b.distance(pointOnHull)
                val distanceFactor = distanceA.compareTo(distanceB)
                if (result.size > 0 && a.equalsWithPrecision(result.first(), precision)) {
                    distinctPoints.remove(b)
                    return@maxWithOrNull 1
                } else if (result.size > 0 && b.equalsWithPrecision(result.first(), precision)) {
                    distinctPoints.remove(a)
                    return@maxWithOrNull -1
                } else if (distanceFactor > 0) {
                    distinctPoints.remove(b)
                    return@maxWithOrNull distanceFactor
                } else {
                    distinctPoints.remove(a)
                    return@maxWithOrNull distanceFactor
                }
            }
        result.add(pointOnHull)
        // With no candidate left, the walk jumps back to the start vertex, which ends the loop.
        if (end != null) {
            previousEdge = end - pointOnHull
            pointOnHull = end
        } else {
            pointOnHull = result.first()
        }
    }
    return result
}

fun minBoxByRotatingCalipers(convexHull: List<Float2>): List<Float2> {
    // edges[i] is used as the edge leaving convexHull[i], since the same index selects both below.
    val edges = convexHull.zipWithNextCyclic()
    // The four calipers start at the hull edges whose start vertices have extreme x or y.
    var lIdx = edges.indexOf(edges.minByOrNull { it.first.x }!!)
    var rIdx = edges.indexOf(edges.maxByOrNull { it.first.x }!!)
    var uIdx = edges.indexOf(edges.maxByOrNull { it.first.y }!!)
    var dIdx = edges.indexOf(edges.minByOrNull { it.first.y }!!)

    var bUp = make_float2(0f, -1f)
    var bLeft = make_float2(0f, 1f)
    var bRight = make_float2(-1f, 0f)
    var bDown = make_float2(1f, 0f)

    // Each hull vertex yields one step: a single caliper is turned onto its next edge and advances
    // one vertex, and a candidate rectangle is built.
    return convexHull.map {
        // Keys 0 to 3 stand for the up, left, right and down calipers; the largest
        // clockwiseAngleTo wins, and ties go to the lowest key.
        val edgeSelection = mapOf(
            0 to bUp.clockwiseAngleTo((edges[lIdx].second - edges[lIdx].first).normalized()),
            1 to bLeft.clockwiseAngleTo((edges[rIdx].second - edges[rIdx].first).normalized()),
            2 to bRight.clockwiseAngleTo((edges[uIdx].second - edges[uIdx].first).normalized()),
            3 to bDown.clockwiseAngleTo((edges[dIdx].second - edges[dIdx].first).normalized())
        ).maxByOrNull { it.value }!!.key
        when {
            edgeSelection == 0 -> {
                // The chosen caliper aligns with its edge, and the other three follow by 90 and
                // 180 degree rotations, so the four directions stay perpendicular.
                bUp = (edges[lIdx].second - edges[lIdx].first).normalized()
                bLeft = bUp.rotate180()
                bDown = bUp.rotate90()
                bRight = bDown.rotate180()
                lIdx += 1
                // The index wraps modulo the hull size, so the last vertex's edge is followed by
                // the first.
                lIdx %= convexHull.size
            }
            edgeSelection == 1 -> {
                bLeft = (edges[rIdx].second - edges[rIdx].first).normalized()
                bUp = bLeft.rotate180()
                bDown = bUp.rotate90()
                bRight = bDown.rotate180()
                rIdx += 1
                rIdx %= convexHull.size
            }
            edgeSelection == 2 -> {
                bRight = (edges[uIdx].second - edges[uIdx].first).normalized()
                bDown = bRight.rotate180()
                bUp = bRight.rotate90()
                bLeft = bUp.rotate180()
                uIdx += 1
                uIdx %= convexHull.size
            }
            else -> {
                bDown = (edges[dIdx].second - edges[dIdx].first).normalized()
                bRight = bDown.rotate180()
                bUp = bRight.rotate90()
                bLeft = bUp.rotate180()
                dIdx += 1
                dIdx %= convexHull.size
            }
        }

        // Each corner is where two support lines meet, each line running through a caliper's
        // current vertex along that caliper's direction.
        val p1 = Line2D(convexHull[lIdx], convexHull[lIdx] + bUp).intersectionWith(
            Line2D(convexHull[uIdx], convexHull[uIdx] + bRight))!!
        val p2 = Line2D(convexHull[dIdx], convexHull[dIdx] + bDown).intersectionWith(
            Line2D(convexHull[lIdx], convexHull[lIdx] + bUp))!!
        val p3 = Line2D(convexHull[dIdx], convexHull[dIdx] + bDown).intersectionWith(
            Line2D(convexHull[rIdx], convexHull[rIdx] + bUp))!!
        val p4 = Line2D(convexHull[rIdx], convexHull[rIdx] + bUp).intersectionWith(
            Line2D(convexHull[uIdx], convexHull[uIdx] + bRight))!!
        // The corners are listed in order around the rectangle for the area selector. Example: the
        // unit square (0,0),(1,0),(1,1),(0,1) gives cross terms 0+1+1+0=2, so the area is 1, and
        // abs makes the winding direction irrelevant.
        listOf(p1, p2, p3, p4)
    }.minByOrNull {
        // Shoelace formula for the polygon area
        abs(it.asSequence().zipWithNextCyclic { a, b -> a.x * b.y - a.y * b.x }.sum() / 2f)
    }!!
}
