/*
 * Declares a singleton Float parameter, defaulting to 0.8 and flagged as experimental, for the
 * minimum hand pose confidence at which the palm detector can be skipped.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation

/**
 * The description gives the sign of the value a meaning; the default 0.8f is positive, which is
 * the case it describes as requiring every hand pose to reach that confidence.
 */
internal object HandPalmHandPoseMinConfidence : Parameter<Float> by HandPalmHandPoseMinConfidenceParameter(
    defaultValue = 0.8f,
        annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    title = "Hand Pose Minimum Confidence",
    description = """
        When hand pose detections are used, determine the minimum confidence for hand poses to skip palm detector.
        A negative value checks only that at least a single hand poses has this confidence.
        A positive value validates that all hand poses have at least this confidence.
    """,
        serializer = GenericParameterSerializer
)
