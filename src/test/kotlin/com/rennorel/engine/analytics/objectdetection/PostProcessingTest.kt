/*
 * Builds raw output tensors for YOLO, SSD and CenterNet detectors by hand and runs them through
 * the post-processor that a shared ObjectDetectionModel selects by type. Each test checks the
 * single box left after thresholds and suppression. Tensors are filled through a per-index lambda,
 * so the flat index order is exactly the layout the decoder reads. model() carries all three
 * configs at once, and only the one matching the type argument is used.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.analytics.objectdetection.models.CenterNetObjectDetectionConfig
import com.rennorel.engine.analytics.objectdetection.models.ObjectDetectionModel
import com.rennorel.engine.analytics.objectdetection.models.ObjectDetectionModelType
import com.rennorel.engine.analytics.objectdetection.models.SsdObjectDetectionConfig
import com.rennorel.engine.analytics.objectdetection.models.YoloObjectDetectionConfig
import com.rennorel.engine.analytics.objectdetection.postprocessing.SsdAnchorsCalculatorOptions
import com.rennorel.engine.analytics.objectdetection.postprocessing.SsdOptions
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.math.Float4
import com.rennorel.engine.ml.FeatureType
import com.rennorel.engine.ml.TensorDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.exp
import kotlin.math.ln

/** Output tensors of each model type, built here, decoded by the post-processor its model names. */
class PostProcessingTest {
    private val pool = ByteBufferPool(8)

    /**
     * Returns a name-to-feature pair, so mapOf(...) of them forms the named outputs
     * extractBoundingBoxes reads. values receives each flat index in turn, e.g. 56 of them for
     * shape (1, 2, 2, 14).
     */
    private fun tensor(name: String, vararg shape: Int, values: (Int) -> Float) = name to object : TensorDescription {
        override val tensorIndex = 0
        override val name = name
        override val featureType = FeatureType.float32
        override val featureShape = shape
    }.let { it.toFeature(FloatArray(it.numElements, values), pool) }

    /**
     * classNames fixes what class indices mean; index 1 is "player" in every test.
     */
    private fun model(type: ObjectDetectionModelType, classNames: List<String>) =
        ObjectDetectionModel(
            objectDetectionModelType = type,
            yoloObjectDetectionConfig = YoloObjectDetectionConfig(0.5f, 7, intArrayOf(0, 1), floatArrayOf(1f, 1f, 1f, 1f), numClasses = 2),
            centerNetObjectDetectionConfig = CenterNetObjectDetectionConfig(),
            ssdObjectDetectionConfig = SsdObjectDetectionConfig(
                SsdAnchorsCalculatorOptions(1, 0.5f, 0.5f, 16, 16, strides = listOf(8), aspectRatios = listOf(1f), fixedAnchorSize = true, interpolatedScaleAspectRatio = 0f),
                SsdOptions(numBoxes = 4, sigmoidScore = true, xScale = 10f, yScale = 10f, hScale = 5f, wScale = 5f, applyExponentialOnBoxSize = true),
                defaultConfidenceThreshold = 0.5f,
            ),
            classNames = classNames,
            resources = emptyList(),
            modelName = "objects",
            version = "1",
        )

    /**
     * The rect's text is printed if it differs from the expected one by more than 1e-5.
     */
    private fun assertDetection(expected: Float4, score: Float, classIdx: Int, actual: Detection2D) {
        assertTrue("${actual.rect}", actual.rect.equalsWithPrecision(expected, 1e-5f))
        assertEquals(score, actual.score, 1e-5f)
        assertEquals(classIdx, actual.classIdx)
    }

    /**
     * Logistic function, used to compute the expected scores of logit outputs.
     */
    private fun sigmoid(x: Float) = 1 / (1 + exp(-x))

    @Test
    fun yoloDecodesGridCellsAndSuppressesTheWeakerOfTwoAnchorsOnOneBox() {
        // A 2x2 grid (NHWC), two anchors of 7 channels (x, y, w, h, objectness, two classes). Cell
        // (x 1, y 0) holds the same box on both anchors, the second less sure; the rest is empty.
        val yolo = tensor("yolo", 1, 2, 2, 14) { i ->
            val (cell, channel) = i / 14 to i % 14
            // Cell 1 is (x 1, y 0). The first anchor scores sigmoid(5) * sigmoid(5) ≈ 0.987, and
            // the weaker one sigmoid(3) * sigmoid(5) ≈ 0.946 must be suppressed. The other cells
            // score about 0.007.
            val objectness = if (cell == 1) (if (channel < 7) 5f else 3f) else -5f
            when (channel % 7) {
                4 -> objectness
                5 -> -5f
                6 -> 5f
                else -> 0f
            }
        }
        val boxes = model(ObjectDetectionModelType.YoloObjectDetection, listOf("ball", "player")).postProcessor.extractBoundingBoxes(mapOf(yolo))
        // Center (1.5 / 2, 0.5 / 2), anchor size 1 over a 2-cell grid: x, y, width, height.
        assertDetection(Float4(0.5f, 0f, 0.5f, 0.5f), sigmoid(5f) * sigmoid(5f), 1, boxes.single())
    }

    @Test
    fun ssdDecodesBoxesAgainstTheirAnchorsAndSuppressesOverlaps() {
        // Four anchors of size 1 on a 2x2 map, centers at 0.25 and 0.75. Boxes are stored y, x, h, w.
        val offsets = arrayOf(floatArrayOf(0f, 5f, 5 * ln(0.4f), 5 * ln(0.2f)), floatArrayOf(0f, 0f, 5 * ln(0.4f), 5 * ln(0.2f)))
        // Flat index i is box i / 4, coordinate i % 4; boxes 2 and 3 are all zeros.
        val boxes = tensor("raw_outputs/box_encodings", 1, 4, 4) { i -> offsets.getOrNull(i / 4)?.get(i % 4) ?: 0f }
        // Box 1 is sure of class 1, box 0 (shifted onto the same place) less so, boxes 2 and 3 of nothing.
        val logits = floatArrayOf(-3f, 1f, -3f, 3f, -5f, -5f, -5f, -5f)
        // With sigmoidScore the logits become box 0 class 1 ≈ 0.73, box 1 class 1 ≈ 0.95 and about
        // 0.007 for boxes 2 and 3.
        val scores = tensor("raw_outputs/class_predictions", 1, 4, 2) { logits[it] }
        val detections = model(ObjectDetectionModelType.SsdObjectDetection, listOf("ball", "player")).postProcessor
            .extractBoundingBoxes(mapOf(boxes, scores))
        // Box 0 decodes to center x = 5 / xScale 10 * 1 + 0.25 = 0.75, y 0.25, height exp(5 ln 0.4
        // / hScale 5) = 0.4 and width 0.2. That is box 1's box, so only the higher score survives.
        // Its corner is 0.75 - 0.1 = 0.65, 0.25 - 0.2 = 0.05.
        assertDetection(Float4(0.65f, 0.05f, 0.2f, 0.4f), sigmoid(3f), 1, detections.single())
    }

    @Test
    fun ssdSkipsTheLeadingValuesOfEachBoxRowGivenACoordinateOffset() {
        // The same boxes as above, each row led by one value that is no coordinate.
        val offsets = arrayOf(floatArrayOf(0f, 5f, 5 * ln(0.4f), 5 * ln(0.2f)), floatArrayOf(0f, 0f, 5 * ln(0.4f), 5 * ln(0.2f)))
        // Rows now have 5 values: the index with i % 5 == 0 holds the filler 9, and the rest map
        // to the same offsets shifted by one.
        val boxes = tensor("raw_outputs/box_encodings", 1, 4, 5) { i -> if (i % 5 == 0) 9f else offsets.getOrNull(i / 5)?.get(i % 5 - 1) ?: 0f }
        val logits = floatArrayOf(-3f, 1f, -3f, 3f, -5f, -5f, -5f, -5f)
        val scores = tensor("raw_outputs/class_predictions", 1, 4, 2) { logits[it] }
        val ssd = model(ObjectDetectionModelType.SsdObjectDetection, listOf("ball", "player"))
        val config = ssd.ssdObjectDetectionConfig!!
        // Only boxCoordOffset changes; the same expected box shows the leading 9s are not read as
        // coordinates.
        val detections = ssd.copy(ssdObjectDetectionConfig = config.copy(options = config.options.copy(boxCoordOffset = 1)))
            .postProcessor.extractBoundingBoxes(mapOf(boxes, scores))
        assertDetection(Float4(0.65f, 0.05f, 0.2f, 0.4f), sigmoid(3f), 1, detections.single())
    }

    @Test
    fun centerNetKeepsValidRowsAboveTheThresholdAndOfClassesNotIgnored() {
        // Three valid rows of four: a sure "player", an unsure one, and a sure "???", which is ignored.
        val count = tensor("StatefulPartitionedCall:0", 1) { 3f }
        val scores = tensor("StatefulPartitionedCall:1", 1, 4) { floatArrayOf(0.9f, 0.2f, 0.8f, 0.9f)[it] }
        val classes = tensor("StatefulPartitionedCall:2", 1, 4) { floatArrayOf(1f, 1f, 0f, 1f)[it] }
        // Every row holds the same box, so only scores, classes and the count decide what is kept.
        val boxes = tensor("StatefulPartitionedCall:3", 1, 4, 4) { i -> floatArrayOf(0.1f, 0.2f, 0.5f, 0.6f)[i % 4] }
        val detections = model(ObjectDetectionModelType.CenterNetObjectDetection, listOf("???", "player")).postProcessor
            .extractBoundingBoxes(mapOf(count, scores, classes, boxes))
        // Rows are top, left, bottom, right: x 0.2, y 0.1, 0.4 wide and high.
        assertDetection(Float4(0.2f, 0.1f, 0.4f, 0.4f), 0.9f, 1, detections.single())
    }
}
