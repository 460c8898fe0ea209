package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Set to true if the FullFrame model should be executed on every frame. Use this in one of the following cases:
 * - You have disabled UseAdaptiveRegionOfInterest because you want to detect a large number of poses in each frame.
 * - You want to initialize the RegionsOfInterest with PersonDetectorResults in case your chosen person model produces
 * box predictions that can be directly used as input region for your chosen pose model.
 */
object AlwaysProcessFullFrame : Parameter<Boolean> by parameter(
    defaultValue = false,
    title = "Run FullFrame Model on every frame",
    description =
        """
        Set to true if the FullFrame model should be executed on every frame. 
        Use this in one of the following cases:
        - You have disabled UseAdaptiveRegionOfInterest because you want to detect a large number of poses in each frame.
        - You want to initialize the RegionsOfInterest with PersonDetectorResults in case your chosen person model produces 
        box predictions that can be directly used as input region for your chosen pose model.
    """,
    category = "Pose",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)
