/*
 * Singleton Float parameter with default 0.4, forwarding every Parameter member to a delegate
 * created once from the texts below.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter

object PoseProximityWidthToImageHeightRatio : Parameter<Float> by PoseProximityWidthToImageHeightRatioDelegate(
    defaultValue = 0.4f,
    title = "Relative pose box width",
    description = "Pose box width in camera image height, capped by screen width",
    documentation = "Pose box width in camera image height, capped by screen width"
)
