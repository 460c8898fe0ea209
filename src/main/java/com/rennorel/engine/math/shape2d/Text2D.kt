/*
 * Places a text string in a rectangle. Transforming it maps only the top-left and bottom-right
 * corners through the affine matrix and rebuilds an axis-aligned rectangle from them.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.getBr
import com.rennorel.engine.math.getTl
import com.rennorel.engine.math.make_rect
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

data class Text2D(val rect: Float4, val text: String): Shape2D(), Is2dObject<Text2D> {
    /**
     * Builds a zero-size rectangle anchored at pos.
     */
    constructor(pos: Float2, text: String): this(make_rect(pos.x, pos.y, 0f, 0f), text)

    override fun transform2d(affineTransform: Float3x3, round: Boolean): Text2D {
        val ptTL = affineTransform * rect.getTl()
        if (round) {
            ptTL.x = round(ptTL.x)
            ptTL.y = round(ptTL.y)
        }
        val ptBR = affineTransform * rect.getBr()
        if (round) {
            ptBR.x = round(ptBR.x)
            ptBR.y = round(ptBR.y)
        }
        // Taking min and max keeps the width and height non-negative when the transform swaps the
        // corners. For example, mirroring x turns (0,0) and (4,2) into (0,0) and (-4,2), which
        // gives left -4 and width 4.
        val left = min(ptTL.x, ptBR.x)
        val top = min(ptTL.y, ptBR.y)
        return Text2D(make_rect(left, top, max(ptTL.x, ptBR.x)-left, max(ptTL.y, ptBR.y)-top), text)
    }
}
