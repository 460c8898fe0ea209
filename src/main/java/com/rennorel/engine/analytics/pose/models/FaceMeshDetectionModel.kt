package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.internal.FaceMeshMediaPipePostProcessing
import com.rennorel.engine.ml.Model

/**
 * Each call builds a new post-processor.
 */
internal fun FaceMeshDetectionModel.getPostProcessor(): FaceMeshMediaPipePostProcessing {
    return FaceMeshMediaPipePostProcessing(this.faceMeshDetectionConfig)
}

/**
 * Throws IllegalArgumentException at the first feature name the model's outputs lack.
 */
internal fun FaceMeshDetectionModel.assertValidFaceMeshModel(model: Model) = model.descriptionModel.let { description ->
    featureNames.forEach {
        require(description.outputs.containsKey(it)) { "Model must produce $it feature" }
    }
}
