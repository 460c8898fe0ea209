/*
 * Declares one public string parameter for the pose metrics configuration and delegates every
 * Parameter member to a MetricsConfigSpecialInlinedParameterDefault1 instance.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * The default is an empty string, and the annotation links the parameter to MotionMetricContainer
 * by its qualified name. Constraints, category and type use the delegate's defaults.
 */
object MetricsConfig : Parameter<String> by MetricsConfigSpecialInlinedParameterDefault1(defaultValue = "",
title = "Pose Metrics json configuration as string or path",
description = "Specifies the PoseMetrics Definitions that will be used for configuration of the component",
documentation = "Specifies the PoseMetrics Definitions that will be used for configuration of the component",
serializer = GenericParameterSerializer,
visibility = ParameterVisibility.Public,
annotations = listOf(ModelSelectionParameter(MotionMetricContainer::class.qualifiedName!!))
)
