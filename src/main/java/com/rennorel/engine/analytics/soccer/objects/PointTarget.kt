/*
 * Sphere-shaped target that measures distance on the horizontal XZ plane and builds a cuboid
 * around its sphere. The cuboid is stretched in depth and padded below.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.Sphere

import kotlinx.serialization.Serializable

@Serializable
data class PointTarget(override val id: String, override val shape: Sphere) : Target<Sphere>() {
    override fun xzDistanceToPoint(point: Float2): Float {
        // The centre's y is dropped, so height never affects this distance.
        return point.distance(make_float2(shape.center.x, shape.center.z))
    }

    override fun constructBoundingBox(
        width: Float,
        height: Float,
        distanceBehind: Float,
        distanceFront: Float,
        floorPadding: Float
    ): Cuboid {
        // Example: distanceBehind 2, distanceFront 6, height 2 and floorPadding 0.5 give depth 8
        // and height 2.5. The translation is (0, -0.5, 2), offsetting the box by half the
        // front-behind difference and lowering it by the padding.
        return shape.constructBoundingBox(
            width = width,
            height = height + floorPadding,
            depth = distanceBehind + distanceFront,
            transformation = Float4x4.identity.translate(
                make_float3(
                    0f,
                    -floorPadding,
                    (distanceFront - distanceBehind) / 2f
                )
            )
        )
    }
}
