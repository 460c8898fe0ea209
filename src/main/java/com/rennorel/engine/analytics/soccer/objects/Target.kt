package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.event.HasShape
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.shape.Shape

/**
 * An object of the simulation, which can be the target of an action.
 *
 * Generally, objects possess positional information.
 */
abstract class Target<S : Shape> : HasShape<S>, HasIdentifier {

    /**
     * Returns a plain Shape rather than S, so the box need not match this object's own shape type.
     * floorPadding defaults to 0.2.
     */
    abstract fun constructBoundingBox(
        width: Float,
        height: Float,
        distanceBehind: Float,
        distanceFront: Float,
        floorPadding: Float = 0.2f,
    ): Shape

    /**
     * Computes the distance from this object to another point in the xz-plane.
     */
    abstract fun xzDistanceToPoint(point: Float2): Float
}
