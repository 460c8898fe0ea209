/*
 * Anchor whose pose is the base anchor's pose left-multiplied by a fixed matrix, recomputed on
 * each read so changes to the base show through.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float4x4

data class LeftTransformedAnchor(
    val anchor: Anchor,
    val transformation: Float4x4
) : Anchor, TransformedAnchor {

    override val basedOn: Anchor = anchor

    override val pose: Float4x4
        get() = transformation * anchor.pose
}
