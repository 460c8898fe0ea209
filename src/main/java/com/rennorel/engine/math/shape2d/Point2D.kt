/*
 * Wraps one Float2 position as a serializable Shape2D. Transforming it maps that coordinate and
 * builds a new point from it.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import kotlinx.serialization.Serializable

@Serializable
data class Point2D (val p: Float2): Shape2D(), Is2dObject<Point2D> {
    constructor(x: Float, y: Float): this(Float2(x, y))

    override fun transform2d(affineTransform: Float3x3, round: Boolean): Point2D {
        val p = transform2dCoordinates(p, affineTransform, round)
        return Point2D(p)
    }
}
