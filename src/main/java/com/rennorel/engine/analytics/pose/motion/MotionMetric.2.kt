package com.rennorel.engine.analytics.pose.motion

/** Fractions of a reference value used for the default mean and scale. */
const val defaultMeanBaseline = 0.4f

const val defaultScaleBaseline = 0.1f

/**
 * A reference of 2.0 gives mean 0.8 and scale 0.2.
 */
internal fun getDefaultMean(referenceValue: Float) = referenceValue * defaultMeanBaseline

internal fun getDefaultScale(referenceValue: Float) = referenceValue * defaultScaleBaseline
