/*
 * Keeps the subject and clip regions as JTS geometries, folding each added path in as it arrives,
 * and overlays them only when execute is called. Results are turned back into integer paths by
 * rounding, and point-in-path tests reuse the same conversions. A Clipper carries its regions
 * between calls, so clear it or make a new one before an unrelated operation.
 */
package com.rennorel.engine.camera.internal

import org.locationtech.jts.algorithm.Orientation
import org.locationtech.jts.algorithm.RayCrossingCounter
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Location
import org.locationtech.jts.geom.Polygon
import org.locationtech.jts.geom.util.GeometryFixer
import org.locationtech.jts.operation.overlayng.OverlayNG
import org.locationtech.jts.operation.overlayng.OverlayNGRobust

/*
 * Polygon clipping in the call forms camera placement uses (addPath(s), execute, clear), handed on
 * to JTS. Every path is a closed polygon of integer points. The paths of each PolyType are filled
 * even-odd: a point is in the subject (or clip) region when an odd number of that side's paths
 * cover it. Results are polygons whose outer paths run counter-clockwise and whose holes run
 * clockwise, without a repeated closing point.
 */

data class IntPoint(var x: Long, var y: Long)

internal class Paths : ArrayList<List<IntPoint>>()

internal enum class PolyType {
    Subject,
    Clip
}

internal enum class PolyFillType {
    EvenOdd
}

private val geometryFactory = GeometryFactory()

internal class Clipper {
    // Starts as an empty polygon, so the first symmetric difference leaves exactly the first added
    // path.
    private var subject: Geometry = geometryFactory.createPolygon()
    private var clip: Geometry = geometryFactory.createPolygon()

    /**
     * The path is copied, so the caller may change or clear it afterwards.
     */
    fun addPath(path: List<IntPoint>, polyType: PolyType, closed: Boolean) {
        // An open polyline encloses no area, so it is refused before any state changes.
        if (!closed) throw ClipperException("Open paths are not supported")
        val polygon = toPolygon(path) ?: return
        when (polyType) {
            // Symmetric difference gives the even-odd rule: a square added twice cancels out and
            // leaves the subject empty.
            PolyType.Subject -> subject = OverlayNGRobust.overlay(subject, polygon, OverlayNG.SYMDIFFERENCE)
            PolyType.Clip -> clip = OverlayNGRobust.overlay(clip, polygon, OverlayNG.SYMDIFFERENCE)
        }
    }

    fun addPaths(paths: List<List<IntPoint>>, polyType: PolyType, closed: Boolean) {
        paths.forEach { addPath(it, polyType, closed) }
    }

    /**
     * Replaces the content of solution with the result of the operation; the added paths stay.
     */
    fun execute(clipType: ClipType, solution: MutableList<List<IntPoint>>, fillType: PolyFillType): Boolean {
        val opCode = when (clipType) {
            ClipType.Intersection -> OverlayNG.INTERSECTION
            ClipType.Union -> OverlayNG.UNION
            ClipType.Difference -> OverlayNG.DIFFERENCE
            ClipType.Xor -> OverlayNG.SYMDIFFERENCE
        }
        val result = OverlayNGRobust.overlay(subject, clip, opCode)
        // Cleared only after the overlay returns, so an exception from JTS leaves the caller's
        // list untouched.
        solution.clear()
        for (i in 0 until result.numGeometries) {
            // A mixed result can hold points or lines; only areas are returned, so those are
            // skipped.
            val polygon = result.getGeometryN(i) as? Polygon ?: continue
            if (polygon.isEmpty) continue
            // Each outer ring is followed by its own holes; in the flat list a hole is told from
            // an outer path only by its clockwise turn.
            solution.add(toPath(polygon.exteriorRing.coordinates, counterClockwise = true))
            for (h in 0 until polygon.numInteriorRing) {
                solution.add(toPath(polygon.getInteriorRingN(h).coordinates, counterClockwise = false))
            }
        }
        return true
    }

    fun clear() {
        subject = geometryFactory.createPolygon()
        clip = geometryFactory.createPolygon()
    }
}

/**
 * 1 when pt lies inside path, -1 when it lies on its edge, 0 outside.
 */
internal fun containsPoint(path: List<IntPoint>, pt: IntPoint): Int {
    // An empty path encloses nothing, and closing it would fail on first().
    if (path.isEmpty()) return 0
    val ring = (path + path.first()).map { Coordinate(it.x.toDouble(), it.y.toDouble()) }.toTypedArray()
    // The ring is closed by repeating the first point; for the square (0,0),(4,0),(4,4),(0,4), the
    // point (2,0) lies on the bottom edge and gives -1.
    return when (RayCrossingCounter.locatePointInRing(Coordinate(pt.x.toDouble(), pt.y.toDouble()), ring)) {
        Location.INTERIOR -> 1
        Location.BOUNDARY -> -1
        else -> 0
    }
}

/**
 * Replaces the paths by the union of their even-odd filled region, without self-intersections.
 */
internal fun simplify(paths: MutableList<List<IntPoint>>, fillType: PolyFillType = PolyFillType.EvenOdd) {
    Clipper().apply {
        addPaths(paths, PolyType.Subject, true)
        execute(ClipType.Union, paths, fillType)
    }
}

/**
 * A self-crossing path is split into the areas it encloses; a path that encloses none gives null.
 */
private fun toPolygon(path: List<IntPoint>): Geometry? {
    if (path.size < 3) return null
    val coordinates = (path + path.first()).map { Coordinate(it.x.toDouble(), it.y.toDouble()) }
    val polygon = geometryFactory.createPolygon(coordinates.toTypedArray())
    // JTS treats a self-crossing ring as invalid; GeometryFixer rebuilds it as valid areas, which
    // may be a multipolygon.
    val valid = if (polygon.isValid) polygon else GeometryFixer.fix(polygon)
    return valid.takeIf { !it.isEmpty && it.area > 0.0 }
}

private fun toPath(ring: Array<Coordinate>, counterClockwise: Boolean): List<IntPoint> {
    // JTS rings repeat their first point at the end, so it is dropped; coordinates round to the
    // nearest long, e.g. 2.5 gives 3 and -2.5 gives -2.
    val points = ring.dropLast(1).map { IntPoint(Math.round(it.x), Math.round(it.y)) }
    // Reversed when its turn does not match the wanted one, so the orientation does not depend on
    // what JTS produced.
    return if (Orientation.isCCW(ring) == counterClockwise) points else points.reversed()
}
