package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter

/**
 * When active uses previous hand pose result palm detections and skip running palm detector.
 * Hand palm detection model itself is skipped, if a adequate and stable previous hand pose is known.
 * This can improve the performance for hand pose tracking in close range scenarios.
 */
object HandPalmUseResultBB : Parameter<Boolean> by HandPalmUseResultBBParameter(
    title = "Use Hand Pose Detections",
    description = """
        When active uses previous hand pose result palm detections and skip running palm detector.
        Hand palm detection model itself is skipped, if a adequate and stable previous hand pose is known.
        This can improve the performance for hand pose tracking in close range scenarios.
    """,
    defaultValue = false,
)
