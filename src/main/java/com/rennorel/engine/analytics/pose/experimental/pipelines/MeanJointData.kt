/*
 * Holds a pose label and a 2D position; displacement is NaN unless given.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.math.Float2

internal data class MeanJointData(
    val poseLabel: Int,
    val position: Float2,
    val displacement: Float = Float.NaN
)
