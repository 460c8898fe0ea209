/*
 * Anchor box given by its center point, width and height, all zero by default.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

internal data class Anchor(val xCenter: Float = 0f, val yCenter: Float = 0f, val w: Float = 0f, val h: Float = 0f)
