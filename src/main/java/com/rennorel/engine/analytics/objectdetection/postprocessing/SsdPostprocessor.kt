/*
 * Converts the raw outputs of an SSD model into detections: one feature holds box encodings and
 * another holds per-class scores. Anchors are generated once at construction, and their count must
 * equal options.numBoxes because box i is decoded against anchors[i]. extractBoundingBoxes reads
 * both named features and calls decodeBoxes. decodeBoxes keeps each box's best class when it
 * passes the threshold and is not ignored, then decodes that box relative to its anchor.
 * nonMaxSuppression then removes overlapping boxes and caps the result at topN.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.analytics.objectdetection.model.IDetection2D
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.argmax
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ShapeFormat
import kotlin.math.exp

/**
 * Specific post-processing of SSD models
 *
 * @param factory Factory method which creates new detections out of extracted box coordinates
 * @param anchorOptions Options for SSD to generate anchors
 * @param options Options to operate on model output
 * @param ignoredClasses Which predicted class name should be ignored
 * @param iouThreshold Threshold for Overlap-Over-Union
 */
internal class SsdPostprocessor<out T : IDetection2D>(
    private val factory: (Float4, Float, Float4?, Int) -> T,
    anchorOptions: SsdAnchorsCalculatorOptions,
    private val options: SsdOptions,
    override val defaultConfidenceThreshold: Float,
    override val defaultTopN: Int = 10,
    private val iouThreshold: Float = 0.6F,
    private val classAgnosticNms: Boolean = false,
    private val boxesOutputName: String = "raw_outputs/box_encodings",
    private val scoresOutputName: String = "raw_outputs/class_predictions",
    classNames: List<String>,
    ignoredClasses: List<String> = listOf(),
) : IPostProcessor<T> {
    private val numClasses = classNames.count()
    /**
     * Indices of classes whose names appear in ignoredClasses; if a name occurs twice in
     * classNames, both indices are ignored.
     */
    private val ignoreClassIndices = classNames.mapIndexedNotNull { idx, name ->
        if (ignoredClasses.contains(name)) idx else null
    }

    private val anchors = SsdAnchorsCalculator(anchorOptions).generateAnchors()

    init {
        // Fails construction early, so that decodeBoxes can never index past the anchor list.
        require(anchors.size == options.numBoxes) { "Invalid postprocessing options. Number of anchors and number of boxes must match! ${anchors.size} vs. ${options.numBoxes}" }
    }

    /**
     * With sigmoidScore set, the logit is optionally clipped to ±scoreClippingThresh before the
     * sigmoid; for example, a score of 0 becomes 0.5. Otherwise the raw score is returned
     * unchanged.
     */
    private fun normalizeScore(score: Float): Float = when {
        options.sigmoidScore -> {
            val clah = if (options.applyScoreClippingThresh) -score.coerceIn(
                -options.scoreClippingThresh,
                options.scoreClippingThresh
            ) else -score
            1 / (1 + exp(clah))
        }
        else -> score
    }

    private fun decodeBoxes(
        rawBoxes: FloatArray,
        rawScores: FloatArray,
        shape: IntArray,
        dataFormat: ShapeFormat,
        confidenceThreshold: Float
    ): List<T> {
        // Only NWHC is handled: the last dimension holds the coordinates per box and the one
        // before it holds the boxes.
        check(shape.size >= 3) { "Expected at least 3 dimensions in shape $shape" }

        when (dataFormat) {
            ShapeFormat.NWHC -> {
                val numCoords = shape.last()
                require(shape[shape.lastIndex - 1] == options.numBoxes) { "Unsupported input shape ${shape.joinToString()}" }
                // Each box row carries boxCoordOffset leading values ahead of its numCoords
                // coordinates.
                require(numCoords == options.numCoords + options.boxCoordOffset) { "Unsupported input shape ${shape.joinToString()}" }

                val ret = mutableListOf<T>()
                for (i in 0 until options.numBoxes) {
                    // Only a found maximum is normalized; no maximum yields class 0 with score 0
                    val (classIdx, maxScore) = argmax(rawScores.sliceArray(i * numClasses until i * numClasses + numClasses))
                        ?.let { Pair(it.first, normalizeScore(it.second)) } ?: Pair(
                        0,
                        0.0f
                    )

                    // A box whose best class is ignored is dropped, not demoted to its next-best
                    // class.
                    if (maxScore < confidenceThreshold || ignoreClassIndices.contains(classIdx)) continue

                    // For example, with numCoords 4 and offset 0, box 2 starts at index 8.
                    val startPos = i * numCoords + options.boxCoordOffset
                    // With reverseOutputOrder set, the values are read as x, y, w, h. Otherwise
                    // the stored order is y, x, h, w and is reordered, so start 8 reads indices 9,
                    // 8, 11, 10.
                    val boxCoords = if (options.reverseOutputOrder) {
                        rawBoxes.slice(
                            startPos..startPos + 3
                        )
                    } else {
                        rawBoxes.slice(
                            intArrayOf(startPos + 1, startPos + 0, startPos + 3, startPos + 2).toList()
                        )
                    }

                    val (xCenter, yCenter, w, h) = boxCoords
                    val anchor = anchors[i]

                    // The encoded offset is divided by its scale, multiplied by the anchor size
                    // and added to the anchor centre. For example, 1 / 10 * 0.2 + 0.5 = 0.52.
                    val xCenter2 = xCenter / options.xScale * anchor.w + anchor.xCenter
                    val yCenter2 = yCenter / options.yScale * anchor.h + anchor.yCenter

                    // With the exponential form, an encoded size of 0 reproduces the anchor size
                    // exactly; the linear form instead yields 0.
                    val (h2, w2) = if (options.applyExponentialOnBoxSize) {
                        Pair(exp(h / options.hScale) * anchor.h, exp(w / options.wScale) * anchor.w)
                    } else {
                        Pair(anchor.h * (h / options.hScale), anchor.w * (w / options.wScale))
                    }

                    val halfWidth = w2 / 2.0F
                    val halfHeight = h2 / 2.0F

                    // The centre and size are turned into min and max corners, and no extra rect
                    // is passed.
                    val result = factory(
                        make_rect(
                            make_float2(xCenter2 - halfWidth, yCenter2 - halfHeight),
                            make_float2(xCenter2 + halfWidth, yCenter2 + halfHeight)
                        ), maxScore, null, classIdx
                    )

                    ret += result
                }

                return ret
            }
            else -> error("Shapeformat $dataFormat is not supported. Currently supported [${ShapeFormat.NWHC}]")
        }
    }

    override fun extractBoundingBoxes(
        features: Map<String, Feature>,
        confidenceThreshold: Float,
        topN: Int
    ): List<T> {
        // Throws if the model output lacks either named feature.
        val boxes = requireNotNull(features[boxesOutputName]).asFloatMultiArray()
        val scores = requireNotNull(features[scoresOutputName]).asFloatMultiArray()

        // Only the box tensor's shape is checked; the scores are sliced as numBoxes rows of
        // numClasses values.
        val decodedBoxes = decodeBoxes(boxes.data, scores.data, boxes.shape, ShapeFormat.NWHC, confidenceThreshold)

        val res = nonMaxSuppression(decodedBoxes, topN, iouThreshold, classAgnosticNms)

        logger.verbose { "Object bounding boxes ${res}" }

        return res
    }
}
