/*
 * Declares the public, enum-valued parameter that picks which detected palms the palm detection
 * keeps, defaulting to ALL. HandPalmDetectorConfig.palmDetectionMode is bound to it, and its value
 * is passed on to the palm detector pipeline.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.experimental.pipelines.PalmDetectionMode
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.enumParameter

object HandPalmDetectionMode : Parameter<PalmDetectionMode> by enumParameter(
    title = "Palms to detect",
    description = """
    Select a mode for the palm detection (ALL, TOP, BOTTOM, RIGHT, LEFT, RANDOM1).
    For example, ALL will output all detected palms, TOP only the topmost of all detected palms in the image.
    """,
    defaultValue = PalmDetectionMode.ALL,
    visibility = ParameterVisibility.Public
)
