/*
 * Exposes a Float parameter with default 0.5 as a singleton object, delegating every Parameter
 * member to one delegate instance built with these texts.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter

object PoseProximityImageHeightRatioToCenter : Parameter<Float> by PoseProximityImageHeightRatioToCenterDelegate(
    defaultValue = 0.5f,
    title = "Pose box Y center relative",
    description = "Pose box center y coordinate as a proportion camera image size, capped by screen size",
    documentation = "Pose box center y coordinate as a proportion camera image size, capped by screen size"
)
