/*
 * Pairs a serializable 2D shape with its paint settings and transforms it by passing the matrix
 * and rounding flag to the shape, keeping the paint settings.
 */
package com.rennorel.engine.draw

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.shape2d.Shape2D
import com.rennorel.engine.utils.color.Color
import kotlinx.serialization.Serializable

@Serializable
data class Drawable2D(
    val shape: Shape2D,
    val color: Color = Color.red,
    val style: PaintStyle = PaintStyle.Stroke,
    val strokeWidth: Float = 1f,
) : Is2dObject<Drawable2D> {
    /**
     * Builds a new instance; strokeWidth is copied unchanged, so a scaling matrix leaves the
     * stored width as it was.
     */
    override fun transform2d(affineTransform: Float3x3, round: Boolean): Drawable2D {
        return Drawable2D(
            shape = shape.transform2d(affineTransform, round),
            color = color,
            style = style,
            strokeWidth = strokeWidth
        )
    }
}
