/*
 * Defines the sealed base for serializable 2D shapes, which exposes each shape as one Drawable2D
 * and makes subclasses produce transformed copies. Subclasses call the protected helpers, which
 * map a point, or a rectangle's two corners, through a 3x3 affine matrix with optional rounding.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.draw.Drawable2D
import com.rennorel.engine.draw.Drawable2DTransformable
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.getBr
import com.rennorel.engine.math.getTl
import com.rennorel.engine.math.make_rect
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

@Serializable
sealed class Shape2D: Drawable2DTransformable {
    override fun asDrawable2D(): List<Drawable2D> {
        // The whole shape becomes one drawable that wraps itself.
        return listOf(Drawable2D(this))
    }

    /**
     * @param round if true, round the transformed coordinates to whole numbers.
     */
    abstract fun transform2d(affineTransform: Float3x3, round: Boolean): Shape2D

    protected fun transform2dCoordinates(vertex: Float2, affineTransform: Float3x3, round: Boolean): Float2 {
        val coord = affineTransform * vertex
        // kotlin.math.round sends ties to the even integer, so 2.5 becomes 2.0 and 3.5 becomes
        // 4.0.
        if (round) {
            coord.x = round(coord.x)
            coord.y = round(coord.y)
        }
        return coord
    }

    protected fun transform2dCoordinates(rect: Float4, affineTransform: Float3x3, round: Boolean): Float4 {
        // Retrieve the new local bounding box.
        val tl = transform2dCoordinates(rect.getTl(), affineTransform, round)
        val br = transform2dCoordinates(rect.getBr(), affineTransform, round)
        // Only tl and br are mapped, and min and max restore the ordering, so corners landing at
        // (4,6) and (1,2) give the rect (1,2,3,4).
        val minx = min(tl.x, br.x)
        val miny = min(tl.y, br.y)
        return make_rect(
            minx,
            miny,
            max(tl.x, br.x) - minx,
            max(tl.y, br.y) - miny
        )
    }
}
