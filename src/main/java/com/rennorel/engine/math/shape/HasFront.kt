package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3

/**
 * Geometric thing that has a front side a point can be tested against
 */
interface HasFront {
    /**
     * Is point in front or not
     * @param point point to test
     */
    fun isInFront(point: Float3): Boolean
}
