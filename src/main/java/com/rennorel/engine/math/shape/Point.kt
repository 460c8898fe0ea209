/*
 * A surface that is a single point. Its xzDistance is the horizontal distance from the anchor in
 * the anchor's local frame, so any local y offset is ignored.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable
import kotlin.math.sqrt

@Serializable
data class Point(
    @Serializable(with =  AnchorSerializer::class)
    override val anchor: Anchor
) : Shape(), Surface {
    constructor(position: Float3) : this(StaticAnchor(position))

    override fun xzDistance(point: Float3) = (pose.inverse() * point).let {
        sqrt(it.x * it.x + it.z * it.z)
    }
}
