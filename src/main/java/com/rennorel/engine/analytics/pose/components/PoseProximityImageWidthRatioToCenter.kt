/*
 * Singleton Float parameter with default 0.5 whose Parameter members all come from a delegate
 * constructed once with the title and description texts below.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter

object PoseProximityImageWidthRatioToCenter : Parameter<Float> by PoseProximityImageWidthRatioToCenterDelegate(
    defaultValue = 0.5f,
    title = "Pose box X center relative",
    description = "Pose box center x coordinate as a proportion camera image size, capped by screen size",
    documentation = "Pose box center x coordinate as a proportion camera image size, capped by screen size"
)
