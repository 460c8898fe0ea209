/*
 * Decodes a single flat output tensor of fixed-size detection records into Detection2D results.
 * The config picks the record layout, which is turned into a FlattenedBBoxDataReader once during
 * construction, along with the pixel-to-fraction scales and the ignored class indices.
 * extractBoundingBoxes hands every record to the reader and collects those it returns. It then
 * sorts them by score and keeps the best topN.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.analytics.objectdetection.models.FlattenedBBoxDataOrder
import com.rennorel.engine.analytics.objectdetection.models.FlattenedBBoxObjectDetectionConfig
import com.rennorel.engine.ml.Feature

class FlattenedBBoxPostProcessor(config: FlattenedBBoxObjectDetectionConfig, classNames: List<String>) : IPostProcessor<Detection2D> {

    override val defaultConfidenceThreshold = config.defaultConfidenceThreshold
    override val defaultTopN = config.defaultTopN
    /**
     * Scales that divide coordinates by the input size; with inputWidth 320, an x of 160 becomes
     * 0.5.
     */
    val scaleX = 1f / config.inputWidth
    val scaleY = 1f / config.inputHeight
    val outputLayer = config.outputLayer
    val dataReader : FlattenedBBoxDataReader

    private val ignoreClassIndices = classNames.mapIndexedNotNull { index, element ->
        if (config.ignoredClasses.contains(element)) {
            index
        } else {
            null
        }
    }

    init {
        // Runs after the property initializers above; the reader fixes the stride used to split
        // the tensor.
        dataReader = flattenedBBoxDataReaderFromEnum(config.dataOrder)
    }

    override fun extractBoundingBoxes(
        features: Map<String, Feature>,
        confidenceThreshold: Float,
        topN: Int
    ): List<Detection2D> {
        val stride = dataReader.stride
        // Throws NullPointerException when the configured output layer is missing from the
        // features.
        val boxesData = features.get(outputLayer)!!.toFloatArray()
        // Integer division drops a trailing partial record: 20 floats with stride 6 give 3
        // detections.
        val numberOfDetection = boxesData.size / stride
        val candidates = mutableListOf<Detection2D>()

        for (detectionIndex in 0 until numberOfDetection) {
            val detection = dataReader.readDetection(
                boxesData,
                detectionIndex,
                scaleX,
                scaleY,
                confidenceThreshold,
                ignoreClassIndices,
            )
            if (detection != null) {
                candidates.add(detection)
            }
        }

        // The sort is stable, so equal scores keep tensor order; take returns all candidates when
        // topN exceeds their count.
        return candidates.sortedByDescending { it.score }.take(topN)
    }
}

/**
 * Maps each data-order value to reader offsets; the single case reads class, score, xmin, ymin,
 * xmax, ymax at offsets 0 to 5 of a 6-float record, which passes valid.
 */
private fun flattenedBBoxDataReaderFromEnum(dataOrderEnum: FlattenedBBoxDataOrder): FlattenedBBoxDataReader {
    return when (dataOrderEnum) {
        FlattenedBBoxDataOrder.ClassScoreXminYminXmaxYmax -> FlattenedBBoxDataReader(
            classOffset = 0,
            scoreOffset = 1,
            xminOffset = 2,
            yminOffset = 3,
            xmaxOffset = 4,
            ymaxOffset = 5,
            widthOffset = -1,
            heightOffset = -1,
            stride = 6
        )
    }
}
