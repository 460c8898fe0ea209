package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Model

/**
 * Throws IllegalArgumentException naming the first required feature missing from the model's
 * outputs.
 */
internal fun PalmDetectionModel.assertValidPalmDetectionModel(model: Model) {
    val descriptionModel = model.descriptionModel
    for (name in featureNames)
        require(name in descriptionModel.outputs) { "Model must produce $name feature" }
}
