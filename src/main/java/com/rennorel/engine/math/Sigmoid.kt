/*
 * Logistic curve mapping any input into (0, 1), with sigmoid(0) = 0.5.
 */
package com.rennorel.engine.math

import kotlin.math.exp

fun sigmoid(x: Float) : Float = 1f / (1f + exp(-x))
fun sigmoid(x: Double) : Double = 1.0 / (1.0 + exp(-x))
