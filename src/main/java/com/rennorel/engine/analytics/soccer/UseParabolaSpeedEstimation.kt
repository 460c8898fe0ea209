/*
 * Declares the internal Boolean parameter that switches ball speed estimation to a parabolic fit,
 * on by default. It hands every Parameter member to a UseParabolaSpeedEstimationParameter
 * instance.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

public object UseParabolaSpeedEstimation :
    Parameter<Boolean> by UseParabolaSpeedEstimationParameter(
        defaultValue = true,
        title = "Use parabolas for speed estimation",
        description = "Use parabolic fit to estimate ballspeed.",
        documentation = "Use parabolic fit to estimate ballspeed.",
        constraints = emptyList(),
        category = "Generic",
        visibility = ParameterVisibility.Internal,
        annotations = emptyList(),
        serializer = GenericParameterSerializer,
    )
