/*
 * Serializable settings for a hand re-crop step: input size, pre and post scale and shift values,
 * and one output feature name.
 */
package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.Serializable

@Serializable
data class HandRecropConfig(
  val width: Int,
  val height: Int,
  val prescale: Float,
  val preshift: Float,
  val postscale: Float,
  val postshift: Float,
  val featureRawBoxes: String = "output_crop",
) : HasFeatureNames {
  override val featureNames: List<String>
    get() = listOf(featureRawBoxes)
}
