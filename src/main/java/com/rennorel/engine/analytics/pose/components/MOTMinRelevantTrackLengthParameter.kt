/*
 * Declares a single shared Int setting for the minimum number of detections a track needs before
 * it counts for relevance, forwarding every Parameter member to one
 * MOTMinRelevantTrackLengthParameterImpl.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The default 5 lies inside RangeConstraint(1, 100, ...). No annotations argument is passed, so
 * the secondary constructor's emptyList() applies here, unlike the two weight settings.
 */
object MOTMinRelevantTrackLengthParameter : Parameter<Int> by MOTMinRelevantTrackLengthParameterImpl(
    defaultValue = 5,
    title = "Min relevant track length",
    description = """
          5  -> Recommended: Only tracks with 5 or more detections are considered for relevance
          20+ -> Set a higher number if only tracks shall be provided with more detections assigned
    """,
    documentation = """
          5  -> Recommended: Only tracks with 5 or more detections are considered for relevance
          20+ -> Set a higher number if only tracks shall be provided with more detections assigned
    """,
    category = "Pose Tracking Relevance",
    constraints = listOf(RangeConstraint(1, 100, true, true)),
    visibility = ParameterVisibility.Internal
)
