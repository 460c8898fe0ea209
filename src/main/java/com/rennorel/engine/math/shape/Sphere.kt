/*
 * Sphere given by an anchor and a diameter: containment measures straight-line distance to the
 * center, while surface distance works in the local frame of the pose and ignores height.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.math.sqrt

@Serializable
data class Sphere(
    @Serializable(with = AnchorSerializer::class)
    override val anchor: Anchor, val diameter: Float
) : Shape(), Volume, Surface {
    constructor (center: Float3, diameter: Float) : this(StaticAnchor(center), diameter)

    @Transient
    val radius: Float = diameter / 2f

    override fun isInside(point: Float3): Boolean {
        return center.distance(point) < this.radius
    }

    override fun xzDistance(point: Float3): Float {
        val p = pose.inverse() * point
        // Example: local point (3, 5, 4) with radius 2 gives 5 − 2 = 3; the y value plays no part.
        return sqrt(p.x * p.x + p.z * p.z) - radius
    }

    /**
     * Constructs a cuboid of the given size, anchored at this sphere's anchor
     * right-transformed by [transformation].
     */
    fun constructBoundingBox(
        width: Float, height: Float, depth: Float,
        transformation: Float4x4
    ): Cuboid {
        val anchor = anchor.rightTransform(transformation)
        return Cuboid(anchor, width, height, depth)
    }
}
