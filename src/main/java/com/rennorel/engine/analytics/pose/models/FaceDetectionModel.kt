package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.ml.Model

/**
 * Throws IllegalArgumentException at the first feature name the model's outputs lack.
 */
internal fun FaceDetectionModel.assertValidFaceDetectionModel(model: Model) = model.descriptionModel.let { description ->
    featureNames.forEach {
        require(description.outputs.containsKey(it)) { "Model must produce $it feature" }
    }
}
