/*
 * Pairs flat per-joint global positions with per-joint global rotation matrices.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.math.Float3x3

data class ForwardKinematicsOutput(
    val globalKeypoints: FloatArray,
    val globalRotations: Array<Float3x3>,
)
