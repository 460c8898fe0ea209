/*
 * Sets how long, in milliseconds, the chosen relevant tracks are held before the tracker may
 * select new ones. It is a singleton integer parameter whose members are all forwarded to an
 * implementation instance.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The default of 50 lies inside the 0 to 10000 range. Per the documentation, a value of 0 turns
 * off the holding of relevant tracks. Passing null for type makes the implementation use
 * typeOf<Int>().
 */
object MOTStableRelevantTracksTimeParameter : Parameter<Int>

by MOTStableRelevantTracksTimeParameterImpl(
    title = "Milliseconds to keep the relevant tracks stable",
    documentation = """
        The time span relevant tracks will be kept stable / consistent, before the tracker is allowed to select new relevant tracks.
         0 will disable this feature
    """,
    description = """
        The time span relevant tracks will be kept stable / consistent, before the tracker is allowed to select new relevant tracks.
         0 will disable this feature
    """,
    defaultValue = 50,
    constraints = listOf(RangeConstraint(0, 10000, true, true)),
    type = null,
    category = "Pose Tracking Relevance",
    annotations = listOf(),
    visibility = ParameterVisibility.Internal,
    serializer = GenericParameterSerializer,
    _id = null
)
