package com.rennorel.engine.analytics.pose.models

/**
 * Names of the model output features used by the implementer
 */
interface HasFeatureNames {
  /**
   * Validation checks these against model outputs; every listed name must be produced.
   */
  val featureNames: List<String>
}
