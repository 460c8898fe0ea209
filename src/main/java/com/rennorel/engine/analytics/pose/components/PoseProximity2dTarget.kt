/*
 * An immutable snapshot of one proximity check: its time, inside flag, rectangle and camera.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.shape2d.Rect2D

data class PoseProximity2dTarget(
    val timestamp: Double,
    val isInside: Boolean,
    val rect: Rect2D,
    val camera: Camera
)
