/*
 * Models a strip around its pose: xzDistance returns the point's local |z| minus half the width,
 * negative inside.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable
import kotlin.math.abs

@Serializable
data class Band(
    @Serializable(with = AnchorSerializer::class)
    override val anchor: Anchor,
    val width: Float,
) : Shape(), Surface {

    override fun xzDistance(point: Float3): Float {
        return abs((pose.inverse() * point).z) - width / 2
    }

}
