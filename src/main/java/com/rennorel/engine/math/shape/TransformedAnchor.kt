package com.rennorel.engine.math.shape

/**
 * An anchor derived from another anchor ([basedOn]).
 */
interface TransformedAnchor : Anchor {
    val basedOn: Anchor
    val baseAnchor: Anchor
        get() {
            var anchor = this.basedOn
            // Follows basedOn until it reaches an anchor that is not transformed.
            while (anchor is TransformedAnchor) {
                anchor = anchor.basedOn
            }
            return anchor
        }
}
