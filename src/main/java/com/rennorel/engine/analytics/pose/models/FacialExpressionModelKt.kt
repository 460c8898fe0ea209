/*
 * Checks that a loaded model declares every output feature this expression model needs.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Model

fun FacialExpressionModel.assertValidFacialExpressionModel(model: Model) {
    val descriptionModel = model.descriptionModel
    for (featureName in featureNames) {
        // Fails with IllegalArgumentException at the first missing name.
        require(descriptionModel.outputs.containsKey(featureName)) {
            "Model must produce $featureName feature"
        }
    }
}
