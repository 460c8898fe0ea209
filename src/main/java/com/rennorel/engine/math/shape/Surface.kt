/*
 * Horizontal-distance contract: a negative xzDistance counts as on the surface; overlap returns
 * NaN unless overridden.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.shape2d.Line2D

interface Surface {
    fun xzDistance(point: Float3): Float
    fun isOn(point: Float3): Boolean = this.xzDistance(point) < 0f
    fun overlap(line: Line2D): Float = Float.NaN
}
