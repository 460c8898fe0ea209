package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.Parameter

/**
 * Kalman filter correction frame offset parameter
 */
public object KFCorrectionOffsetParameter : Parameter<Int> by KFCorrectionOffsetParameterImpl(
    defaultValue = 4,
    title = "Kalman Filter Lag",
    description = "Correct lagging of Kalman Filter by n frames",
    documentation = "Correct lagging of Kalman Filter by n frames"
)
