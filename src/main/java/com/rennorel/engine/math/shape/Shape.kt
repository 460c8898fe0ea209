/*
 * Sealed serializable base for shapes, whose pose and center are read from their anchor and whose
 * normal defaults to the anchor's normal unless a subclass overrides it.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import kotlinx.serialization.Serializable

@Serializable
sealed class Shape {
    abstract val anchor: Anchor
    val pose: Float4x4 get() = anchor.pose
    val center: Float3 get() = anchor.position
    open val normal: Float3 get() = anchor.normal
}
