/*
 * Declares an immutable, serializable set of postprocessing options: five are required and seven
 * have defaults.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import kotlinx.serialization.Serializable

/**
 * Decoding input that lacks numBoxes or any of the four scale fields fails, while any other field
 * left out takes its default.
 */
@Serializable
data class SsdOptions(
    val numBoxes: Int,
    val numCoords: Int = 4,
    val boxCoordOffset: Int = 0,
    val sigmoidScore: Boolean = false,
    val scoreClippingThresh: Float = 100f,
    val applyScoreClippingThresh: Boolean = false,
    val reverseOutputOrder: Boolean = false,
    val xScale: Float,
    val yScale: Float,
    val hScale: Float,
    val wScale: Float,
    val applyExponentialOnBoxSize: Boolean = false
)
