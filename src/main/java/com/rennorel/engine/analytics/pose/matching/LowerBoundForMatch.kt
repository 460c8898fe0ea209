package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Number of matching poses to consider a matching sufficient.
 */
object LowerBoundForMatch : Parameter<Int>
                           by LowerBoundForMatchParameter(
                                 defaultValue = 13,
                                 title = "Lower Bound For Match",
                                 description = "Number of matching poses to consider a matching sufficient.",
                                 documentation = "Number of matching poses to consider a matching sufficient.",
                                 constraints = emptyList(),
                                 type = null,
                                 category = "Generic",
                                 visibility = ParameterVisibility.Public,
                                 annotations = emptyList(),
                                 serializer = GenericParameterSerializer,
                                 _id = null)
