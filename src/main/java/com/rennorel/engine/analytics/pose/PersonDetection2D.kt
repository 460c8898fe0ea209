package com.rennorel.engine.analytics.pose

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.RotatedRect
import kotlinx.serialization.Serializable

@Serializable
data class PersonDetection2D(
    val rotatedRect: RotatedRect,
    val score: Float
) :
    Is2dObject<PersonDetection2D> {

    val rect: Float4
        get() = rotatedRect.rect

    /**
     * Wraps an axis-aligned rect as a RotatedRect.
     */
    constructor(rect: Float4, score: Float) : this(RotatedRect(rect), score = score)

    /**
     * Only the rectangle is transformed. The score carries over unchanged.
     */
    override fun transform2d(affineTransform: Float3x3, round: Boolean): PersonDetection2D {
        return copy(rotatedRect = rotatedRect.transformRect(affineTransform, round))
    }
}
