/*
 * Predicate over a 3D point and its score; returns true for every input.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.math.Float3

internal object HipCenterFilter : (Float3, Float) -> Boolean {
    override fun invoke(point: Float3, score: Float): Boolean {
        return true
    }
}
