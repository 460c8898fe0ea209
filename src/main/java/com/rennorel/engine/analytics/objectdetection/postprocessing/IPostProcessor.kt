/*
 * Common contract for turning model output features into detections; the threshold and the result
 * limit default to values each implementation supplies.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.analytics.objectdetection.model.IDetection2D
import com.rennorel.engine.ml.Feature

interface IPostProcessor<out T: IDetection2D> {
    fun extractBoundingBoxes(
        features: Map<String, Feature>,
        confidenceThreshold: Float = defaultConfidenceThreshold,
        topN: Int = defaultTopN
    ): List<T>
    val defaultConfidenceThreshold: Float
    /**
     * Used only when an implementation does not override it; CenterNetPostProcessor and
     * FlattenedBBoxPostProcessor both override it.
     */
    val defaultTopN: Int get() = 10
}
