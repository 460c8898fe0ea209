package com.rennorel.engine.math

/**
 * The tolerance is absolute and inclusive, and it does not scale with magnitude.
 */
fun Float.approximatelyEquals(other: Float, allowedDifference: Float = 1E-5f) =
    this in (other - allowedDifference)..(other + allowedDifference)
