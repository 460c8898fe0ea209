/*
 * Anchor whose pose is the base anchor's pose right-multiplied by a fixed transformation,
 * recomputed on every read.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float4x4

data class RightTransformedAnchor(val anchor: Anchor, val transformation: Float4x4): Anchor, TransformedAnchor {
    override val basedOn: Anchor = anchor
    override val pose: Float4x4
        get() = anchor.pose * transformation
}
