/*
 * Wraps another anchor and exposes only the translation part of its pose, recomputed on each
 * access.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float4x4

data class TranslationOnlyAnchor(val anchor: Anchor) : Anchor, TransformedAnchor {
    override val basedOn: Anchor get() = anchor
    override val pose: Float4x4 get() = anchor.pose.translationOnly()
}
