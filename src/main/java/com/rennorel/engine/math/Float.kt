/*
 * Checks whether two floats differ by at most an inclusive tolerance, 1E-5 by default.
 */
package com.rennorel.engine.math

fun Float.approximatelyEquals(other: Float, allowedDifference: Float = 1E-5f) =
    this in (other - allowedDifference)..(other + allowedDifference)

@JvmName("approximatelyEqualsOf")
fun approximatelyEquals(a: Float, b: Float, allowedDifference: Float = 1E-5f) = a.approximatelyEquals(b, allowedDifference)
