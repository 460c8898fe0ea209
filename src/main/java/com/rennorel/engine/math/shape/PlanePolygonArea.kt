/*
 * A flat area made of polygons in the anchor's local xz plane, where each Float2 holds (x, z).
 * Both queries first move the point into local space with the inverse pose. xzDistance measures to
 * the nearest edge and uses isOn to pick the sign.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.base.zipWithNextCyclic
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape2d.LineSegment2D
import com.rennorel.engine.math.uv3y
import kotlinx.serialization.Serializable

@Serializable
data class PlanePolygonArea(
    @Serializable(with = AnchorSerializer::class)
    override val anchor: Anchor,
    val polygons: List<List<Float2>>
) : Shape(), Surface {
    // Ray casting: an odd number of edge crossings means the point is inside.
    override fun isOn(point: Float3): Boolean {
        val xzPoint = pose.inverse() * point
        val xz = make_float2(xzPoint.x, xzPoint.z)
        val maxX = polygons.asSequence().flatten().maxByOrNull { pt -> pt.x }?.x ?: 0f
        val maxZ = polygons.asSequence().flatten().maxByOrNull { pt -> pt.y }?.y ?: 0f
        // Segment to just past the largest x, at the largest z. For the dummy triangle and the
        // point (0.5, 0), the segment to (1.1, 1) crosses only the edge (1,1)-(1,-1), so the point
        // is inside.
        val ray = LineSegment2D(xz, make_float2(maxX + 0.1f, maxZ))
        return polygons.map {
            // The cyclic pairing closes each ring. Crossings are summed over all rings, so a point
            // inside two rings counts as outside.
            it.asSequence().zipWithNextCyclic { a, b ->
                if (ray.intersectionWith(LineSegment2D(a, b)) != null) 1 else 0
            }.sum()
        }.sum() % 2 != 0
    }

    // Negative when the point lies inside the area.
    override fun xzDistance(point: Float3): Float {
        val xzPoint = pose.inverse() * point
        val xz = make_float2(xzPoint.x, xzPoint.z)
        // Nearest edge of each ring, then of all rings. This is null when there are no rings,
        // which falls back to 0.
        val distance = polygons.mapNotNull {
            it.asSequence().zipWithNextCyclic { a, b ->
                xz.distanceToLineSegment(LineSegment2D(a, b))
            }.minOrNull()
        }.minOrNull()
        if(isOn(point))
            return -(distance ?: 0f)
        return distance ?: 0f
    }

    /**
     * Transforms the y axis by the pose and then subtracts the anchor position, which leaves only
     * the rotated direction.
     */
    override val normal: Float3
        get() = (anchor.pose * uv3y() - anchor.position).normalized()

    companion object {
        fun dummy() = PlanePolygonArea(
            StaticAnchor(make_float3(.0f, .0f, .0f)),
            listOf(
                listOf(
                    make_float2(.0f, .0f),
                    make_float2(1f, 1f),
                    make_float2(1f, -1f)
                )
            )
        )
    }
}
