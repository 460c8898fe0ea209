/*
 * Holds serializable normalization settings, either one mean and std or per-channel arrays, with
 * flags telling which form applies.
 */
package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

@Serializable
data class ImageNormalizationParameter(
  val mean: Float = 0.0f,
  val std: Float = 1.0f,
  val means: Array<Float> = emptyArray(),
  val stds: Array<Float> = emptyArray()
) {
  val isIdentity = mean == 0.0f && std == 1.0f
  /**
   * 127.5f + 0.5f is exactly 128.0f.
   */
  val isUInt8ToZeroMean = mean == 127.5f + 0.5f && std == 1.0f
  val isUInt8ToZeroMeanScaled = mean == 127.5f + 0.5f && std != 1.0f
  val isByChannel = means.isNotEmpty() && stds.isNotEmpty()
}
