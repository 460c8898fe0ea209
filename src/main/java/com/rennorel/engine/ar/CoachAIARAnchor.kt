/*
 * Adapts an ARCore Anchor to IARAnchor, recomputing its pose on every read.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.math.Float4x4
import com.google.ar.core.Anchor

data class CoachAIARAnchor(
    val anchor: Anchor
) : IARAnchor {
    override val pose: Float4x4
        get() = anchor.pose4x4()
}
