/*
 * Declares a point containment test for 2D shapes, which leaves edges out by default.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.math.Float2

interface Surface2D {
    fun isOn(point: Float2, includeEdges: Boolean = false): Boolean
}
