/*
 * Declares the pose box height ratio parameter, which defaults to 0.8 of camera image height, by
 * delegating to PoseProximityHeightToImageHeightRatioParameter.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter

object PoseProximityHeightToImageHeightRatio : Parameter<Float> by PoseProximityHeightToImageHeightRatioParameter(
    defaultValue = .8f,
    title = "Relative pose box height",
    description = "Pose box height in camera image height, capped by screen height",
    documentation = "Pose box height in camera image height, capped by screen height"
)
