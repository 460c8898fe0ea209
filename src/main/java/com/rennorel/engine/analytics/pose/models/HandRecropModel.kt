package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Model
import com.rennorel.engine.ml.ModelDescription

/**
 * Throws IllegalArgumentException at the first listed feature missing from the model outputs.
 */
fun HandRecropModel.assertValidHandRecropModel(model: Model) {
  val descriptionModel: ModelDescription = model.descriptionModel
  for (featureName in featureNames) {
    require(descriptionModel.outputs.containsKey(featureName)) {
      "Model must produce $featureName feature"
    }
  }
}
