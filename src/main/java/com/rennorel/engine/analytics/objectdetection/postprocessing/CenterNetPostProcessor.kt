/*
 * Turns the four output tensors of an object detector into Detection2D results.
 * extractBoundingBoxes reads the count, scores, classes and boxes by fixed output names. It walks
 * the first entries in output order and keeps those that pass the score threshold and whose class
 * is not ignored. Results keep that order and are not sorted. The ignored indices are worked out
 * once at construction by matching class names against the config.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.analytics.objectdetection.models.CenterNetObjectDetectionConfig
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.ml.Feature

class CenterNetPostProcessor(
    config: CenterNetObjectDetectionConfig,
    classNames: List<String>
) :
    IPostProcessor<Detection2D> {
    override val defaultConfidenceThreshold = 0.3f
    /**
     * Int.MAX_VALUE leaves the loop bounded only by the detection count the model reports.
     */
    override val defaultTopN = Int.MAX_VALUE

    override fun extractBoundingBoxes(
        features: Map<String, Feature>,
        confidenceThreshold: Float,
        topN: Int
    ) : List<Detection2D> {
        // Each !! throws NullPointerException if the feature map lacks that output name; boxes
        // hold four floats per detection.
        val boxes = features.get("StatefulPartitionedCall:3")!!.toFloatArray()
        val classes = features.get("StatefulPartitionedCall:2")!!.toFloatArray()
        val scores = features.get("StatefulPartitionedCall:1")!!.toFloatArray()
        // The count arrives as a float in the first element and is truncated to an Int.
        val detectedClasses = features.get("StatefulPartitionedCall:0")!!.toFloatArray()[0].toInt()

        val result = mutableListOf<Detection2D>()

        // topN caps the indices visited, not the number kept: with topN 5 and a count of 3,
        // indices 0 to 2 are checked and any of them may still be dropped.
        for (i in 0 until Math.min(topN, detectedClasses)) {
            // Written as a negated greater-than, so a score equal to the threshold, or NaN, is
            // skipped.
            if (!(scores[i] > confidenceThreshold)) {
                continue
            }
            val classIndex = classes[i].toInt()
            if (ignoreClassIndices.contains(classIndex)) {
                continue
            }

            // Box values are stored in top, left, bottom, right order, so they are reordered into
            // the left-top and right-bottom corners of the rect.
            val top = boxes[i * 4 + 0]
            val left = boxes[i * 4 + 1]
            val bottom = boxes[i * 4 + 2]
            val right = boxes[i * 4 + 3]

            result.add(Detection2D(make_rect(make_float2(left, top), make_float2(right, bottom)), scores[i], classIdx = classIndex))
        }

        return result
    }

    /**
     * Positions in classNames whose name appears in config.ignoredClasses; a name listed twice in
     * classNames yields both positions.
     */
    private val ignoreClassIndices = classNames.mapIndexedNotNull { index, element ->
        if (config.ignoredClasses.contains(element)) {
            index
        } else {
            null
        }
    }
}
