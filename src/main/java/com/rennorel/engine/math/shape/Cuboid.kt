/*
 * Box centred on its anchor, sized by width, height and depth, answering inside, footprint and
 * horizontal-distance queries.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3

import kotlinx.serialization.Serializable
import kotlin.math.abs

@Serializable
data class Cuboid(
    @Serializable(with = AnchorSerializer::class)
    override val anchor: Anchor,
    val width: Float,
    val height: Float,
    val depth: Float
) : Shape(), Volume, Surface {

    /**
     * Tests in the local frame reached through the inverse pose; comparisons are strict, so a
     * point exactly on a face counts as outside.
     */
    override fun isInside(point: Float3): Boolean {
        return (pose.inverse() * point).run {
            (abs(x) < width / 2 && abs(y) < height / 2 && abs(z) < depth / 2)
        }
    }

    /**
     * Inclusive footprint test; local y is ignored, so a point at any height above or below the
     * box passes.
     */
    override fun isOn(point: Float3): Boolean {
        return (pose.inverse() * point).run {
            (abs(x) <= width / 2 && abs(z) <= depth / 2)
        }
    }

    /**
     * Rectangle shifted half the height down local y, i.e. the bottom face, used for xzDistance.
     */
    val baseArea get() = RectArea(anchor.translateLocal(make_float3(y = -height / 2)), width, depth)

    override fun xzDistance(point: Float3): Float {
        return baseArea.xzDistance(point)
    }
}
