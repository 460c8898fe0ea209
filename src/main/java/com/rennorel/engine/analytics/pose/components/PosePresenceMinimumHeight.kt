/*
 * Declares a singleton Float parameter for the smallest skeleton height, as a ratio of the camera
 * image height, that still counts as present. Every Parameter member is delegated to a holder that
 * carries the default, texts, range constraint and an experimental-feature annotation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * As the description states, the default 0.1 on a 720-pixel-high image asks for a skeleton at
 * least 72 pixels tall, and 0.0 turns the check off. The RangeConstraint spans 0.0 to 1.0. The raw
 * strings are not trimmed, so their indentation and line breaks stay in the description and
 * documentation text.
 */
object PosePresenceMinimumHeight: Parameter<Float> by PosePresenceMinimumHeightParameter(
    defaultValue = 0.1f,
    title = "Minimum skeleton height [ratio]",
    description =
        """
        The person height has to be at least this ratio of the camera image height to be accepted as present, 
        to avoid too large distances of the user to the camera.
        E.g. if [PosePresenceMinimumHeight] is 0.5, that means the person height needs to be at least half the image height. 
        * A value of 0.0 renders this condition to have no effect.
        * In case of using this parameter together with [UseAdaptiveRegionOfInterest] the minimal viable value is 0.2.
        * The value should usually not be larger than 0.5
    """,
    documentation =
        """
        The person height has to be at least this ratio of the camera image height to be accepted as present, 
        to avoid too large distances of the user to the camera.
        E.g. if [PosePresenceMinimumHeight] is 0.5, that means the person height needs to be at least half the image height. 
        * A value of 0.0 renders this condition to have no effect.
        * In case of using this parameter together with [UseAdaptiveRegionOfInterest] the minimal viable value is 0.2.
        * The value should usually not be larger than 0.5
    """,
    constraints = listOf(RangeConstraint(0.0f, 1.0f, true, true)),
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
)
