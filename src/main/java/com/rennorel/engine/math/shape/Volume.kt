/*
 * Contract for shapes that can tell whether a point lies inside them.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3

public interface Volume {
    public fun isInside(point: Float3): Boolean
}
