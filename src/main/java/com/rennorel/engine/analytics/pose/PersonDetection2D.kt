/*
 * Pairs a RotatedRect box with a score and maps it through affine matrices by delegating to
 * RotatedRect.transformRect. The extension functions turn it into drawable Rect2D and Text2D
 * shapes.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.RotatedRect
import kotlinx.serialization.Serializable
import com.rennorel.engine.base.round
import com.rennorel.engine.math.shape2d.Rect2D
import com.rennorel.engine.math.shape2d.Text2D

@Serializable
data class PersonDetection2D(
    val rotatedRect: RotatedRect,
    val score: Float
) :
    Is2dObject<PersonDetection2D> {

    /**
     * Read from rotatedRect on each access, so it has no backing field and is not serialized.
     */
    val rect: Float4
        get() = rotatedRect.rect

    constructor(rect: Float4, score: Float) : this(RotatedRect(rect), score = score)

    override fun transform2d(affineTransform: Float3x3, round: Boolean): PersonDetection2D {
        return copy(rotatedRect = rotatedRect.transformRect(affineTransform, round))
    }
}

fun PersonDetection2D.toRect2D(): Rect2D {
    return Rect2D(rect)
}

fun PersonDetection2D.toText2D(): Text2D {
    return Text2D(rect, score.round(2).toString())
}
