package com.rennorel.engine.analytics.objectdetection.postprocessing
import com.rennorel.engine.analytics.objectdetection.model.IDetection2D
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.coordinates.transform2d
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.argmax
import com.rennorel.engine.math.diou
import com.rennorel.engine.math.make_float4
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.math.scale
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ShapeFormat
import java.util.Arrays
import kotlin.math.exp

/**
 * General completely configurable post-processing of YOLO models
 *
 * @param factory Factory method which creates new detections out of extracted box coordinates
 * @param defaultConfidenceThreshold Default threshold which selected bounding boxes should to reach to be returned
 * @param numChannelsPerAnchor How many elements an anchorbox vector has
 * @param anchorIndices Anchors indices to extract from each output layer
 * @param anchorBoxRatios Ratios for anchor sizes
 * @param defaultTopN Maximum number of returned bounding boxes
 * @param iouThreshold Threshold for Overlap-Over-Union
 * @param classAgnosticNms Whether the NMS should suppress all class predicitions or only whitin the class
 * @param scaleCenter Scale factor for the center position
 * @param numClasses Number of classes predicted by the network
 */
open class YoloPostprocessor<T : IDetection2D>(
    private val factory: (Float4, Float, Float4?, Int) -> T,
    override val defaultConfidenceThreshold: Float,
    val numChannelsPerAnchor: Int,
    private val anchorIndices: IntArray,
    private val anchorBoxRatios: FloatArray,
    override val defaultTopN: Int = 10,
    private val iouThreshold: Float = 0.6F,
    private val classAgnosticNms: Boolean = false,
    private val scaleCenter: Float = 1.0F,
    private val numClasses: Int = 0
) : IPostProcessor<T> {
    /**
     * Simple processing of one anchor box layer of yolo outputs
     * This class is only suitable for anchor boxes of simple square/ratio deformations
     *
     * @param data Float array which contains all the raw data
     * @param shape Shape of the multi array
     * @param strides Strides of the multi array
     * @param dataFormat Dimension order of the array
     * @param anchorBoxOffset Offset where this layer starts counting the anchor box elements
     * @param predictions The output is added to this array
     * @param confidenceThreshold The threshold the returned boxes needs to reach
     */
    fun process(
        data: FloatArray,
        shape: IntArray,
        strides: IntArray,
        dataFormat: ShapeFormat,
        anchorBoxOffset: Int = 0,
        predictions: MutableList<T> = mutableListOf(),
        confidenceThreshold: Float = defaultConfidenceThreshold
    ) {
        check(shape.size >= 3) { "Expected at least 3 dimensions in shape $shape" }

        when (dataFormat) {
            ShapeFormat.NCHW -> {
                // The last three dimensions are read as channels, height and width, so any leading
                // batch dimension is ignored. Strides are reversed the same way.
                val (width, height, channels) = shape.reversedArray()
                val (w_stride, h_stride, c_stride) = strides.reversedArray()

                // Integer division, so leftover channels are never read; for example, 255 channels
                // with 85 per anchor gives 3 anchors.
                val numAnchors = channels / numChannelsPerAnchor
                // Nine non-class channels means x, y, width, height and objectness plus four rect
                // values.
                val hasRectField = numChannelsPerAnchor - numClasses >= 9

                for (y in 0 until height) {
                    for (x in 0 until width) {
                        for (anchor in 0 until numAnchors) {
                            val channelOffset = anchor * numChannelsPerAnchor

                            // Channels are read in order: x, y, width, [height], objectness, [rect], classes
                            var channel = channelOffset

                            var xPos = data[offset(w_stride, h_stride, c_stride, channel++, x, y)]
                            var yPos = data[offset(w_stride, h_stride, c_stride, channel++, x, y)]
                            var boxWidth = data[offset(w_stride, h_stride, c_stride, channel++, x, y)]
                            // With fewer than 5 channels per anchor there is no height channel,
                            // and the width value is reused, giving a square box.
                            var boxHeight = if (numChannelsPerAnchor >= 5) {
                                data[offset(w_stride, h_stride, c_stride, channel++, x, y)]
                            } else boxWidth
                            var objectness = data[offset(w_stride, h_stride, c_stride, channel++, x, y)]

                            var rect: Float4? = null

                            if (hasRectField) {
                                rect = make_rect(
                                    data[offset(w_stride, h_stride, c_stride, channel++, x, y)],
                                    data[offset(w_stride, h_stride, c_stride, channel++, x, y)],
                                    data[offset(w_stride, h_stride, c_stride, channel++, x, y)],
                                    data[offset(w_stride, h_stride, c_stride, channel++, x, y)]
                                )
                            }

                            // Postprocessing
                            var maxClass = 0
                            // Without classes, classConf stays 1, so the score is the objectness
                            // alone.
                            var classConf = 1.0F

                            objectness = 1 / (1 + exp(-objectness))

                            // classConf is a sigmoid and never exceeds 1, so the score cannot pass
                            // when objectness already fails. Class channels are read only when
                            // needed.
                            if (numClasses > 0 && confidenceThreshold <= objectness) {
                                val classElements = (0 until numClasses).map {
                                    data[offset(
                                        w_stride,
                                        h_stride,
                                        c_stride,
                                        channel + it,
                                        x,
                                        y
                                    )]
                                }

                                val argMax = argmax(classElements.toFloatArray())
                                maxClass = argMax?.first ?: 0
                                // An empty argmax gives confidence 0, which drops the box unless
                                // the threshold is 0 or lower.
                                classConf = if (argMax != null) 1 / (1 + exp(-argMax.second)) else 0.0F
                            }

                            val score = objectness * classConf

                            if (confidenceThreshold <= score) {
                                xPos = 1 / (1 + exp(-xPos))
                                yPos = 1 / (1 + exp(-yPos))

                                if (scaleCenter != 1.0F) {
                                    // Stretches the sigmoid range around 0.5; for example,
                                    // scaleCenter 2 maps (0,1) onto (-0.5,1.5).
                                    xPos = xPos * scaleCenter - ((scaleCenter - 1.0F) / 2.0F)
                                    yPos = yPos * scaleCenter - ((scaleCenter - 1.0F) / 2.0F)
                                }

                                // Adding the cell index and dividing by grid size normalizes the
                                // position; for example, cell x 3 with sigmoid 0.5 on a 13-wide
                                // grid gives 3.5/13, about 0.27.
                                xPos += x.toFloat()
                                yPos += y.toFloat()

                                xPos /= width.toFloat()
                                yPos /= height.toFloat()

                                // anchorBoxRatios holds width/height pairs per global anchor. With
                                // offset 3 and anchor 1, indices 8 and 9 are used.
                                boxWidth = exp(boxWidth) * anchorBoxRatios[(anchorBoxOffset + anchor) * 2] / width.toFloat()
                                boxHeight = exp(boxHeight) * anchorBoxRatios[(anchorBoxOffset + anchor) * 2 + 1] / height.toFloat()

                                // Converts the center into the top-left corner, since this Float4
                                // is x, y, width, height rather than two corners.
                                xPos -= (boxWidth / 2.0f)
                                yPos -= (boxHeight / 2.0f)

                                val bestBox = factory(
                                    make_float4(xPos, yPos, boxWidth, boxHeight),
                                    score,
                                    rect?.scale(1.0F / width, 1.0F / height),
                                    maxClass
                                )

                                predictions += bestBox
                            }
                        }
                    }
                }
            }
            else -> error("Shapeformat $dataFormat is not supported. Currently supported [${ShapeFormat.NCHW}]")
        }
    }

    override fun extractBoundingBoxes(
        features: Map<String, Feature>,
        confidenceThreshold: Float,
        topN: Int
    ): List<T> {
        val list = mutableListOf<T>()

        // Counts anchors already consumed, so each layer reads its own ratio pairs; this assumes
        // three anchors per layer.
        var currentOffset = 0

        // Map iteration order decides which anchor ratios each output layer receives.
        for ((_, value) in features) {
            // Transposed because process accepts only NCHW.
            val array = value.asFloatMultiArray().transpose(ShapeFormat.NCHW)

            process(
                array.data,
                array.shape,
                array.strides,
                array.format,
                currentOffset,
                list,
                confidenceThreshold
            )

            // Each output layer advances the anchor box offset by three
            currentOffset += 3
        }

        val res = nonMaxSuppression(list, topN, iouThreshold, classAgnosticNms)

        logger.verbose { "Object bounding boxes ${res}" }

        return res
    }
}

/**
 * Transform normalized coordinates to local image coordinates.
 */
fun <T, S: Is2dObject<T>> Iterable<S>.transformNormalizedToImageCoordinates(
    camera: Camera,
    rotation: Rotation,
    regionOfInterestImageNormalized: Float4
): List<T> {

    // Maps coordinates normalized to the region of interest into global image coordinates, taking
    // the device rotation into account.
    val imageNormalizedToUprightTransform =
        camera.getTransformFromNormalizedLocalToGlobalImageCoordinates(
            rotation = rotation,
            regionOfInterestImageNormalized = regionOfInterestImageNormalized,
        )

    // Nothing is clipped, so boxes reaching past the image edge keep their full extent.
    return this.transform2d(affineTransform = imageNormalizedToUprightTransform, round = false)
}

/**
 * Non maximum suppression.
 */
fun <T : IDetection2D> nonMaxSuppression(
    boxes: List<T>,
    limit: Int,
    threshold: Float,
    classAgnostic: Boolean = false
): List<T> {

    // Do an argsort on the confidence scores, from highest to lowest.
    val sortedBoxes = boxes.sortedByDescending { it.score }

    // Filled in descending score order, so the highest-scoring boxes come first.
    val selectedBoxes = mutableListOf<T>()
    // Rather than actually removing boxes from the list we want to iterate over,
    // we're going to create an array as long as sortedBoxes so we can track which of them have
    // already been rejected as dupes and skip them without wasting cycles OR throwing errors
    val activeCount = boxes.size
    // Indexed by position in sortedBoxes, not in the input list; both lists have the same length.
    val isActive = BooleanArray(activeCount)
    Arrays.fill(isActive, true)
    var isActiveCount = boxes.size

    // Iterate over each box from highest to lowest confidence
    for (i in sortedBoxes.indices) {
        // skip if inactive
        if(!isActive[i]) continue

        // The first still-active box has the highest remaining score, so it is always kept.
        val boxA = sortedBoxes[i]
        // At this level "i" is already selected as correct, so stick it in the return list
        selectedBoxes.add(boxA)
        // are we already done?
        if (selectedBoxes.size >= limit) break

        // OK, now check to see if this object overlaps with any objects of the same class with lower confidence.
        // If it does, we can reject it (just get the output.)
        for (j in i + 1 until sortedBoxes.size) {
            // skip if inactive
            if (!isActive[j]) continue
            val boxB = sortedBoxes[j]

            // Don't suppress if classes differ and we're doing nms aware of class
            if(!classAgnostic && (boxA.classIdx != boxB.classIdx)) continue

            // OK, but do the two objects overlap?

            if (boxA.rect.diou(boxB.rect)
                > threshold
            ) {
                // Only a DIoU strictly above the threshold suppresses. With threshold 0.5, a box
                // with DIoU 0.6 against a higher-scored box is dropped, while one at exactly 0.5
                // stays.
                isActive[j] = false
                // Flag this one as rejected
                isActiveCount -= 1
                // do we know we're done?
                if (isActiveCount <= 0) return selectedBoxes
            }
        }
    }

    // Empty input gives an empty list.
    return selectedBoxes
}

// Flat index of a value in a strided (channel, y, x) buffer.
internal fun offset(
    xStride: Int,
    yStride: Int,
    channelStride: Int,
    channel: Int,
    x: Int,
    y: Int
)= (channel * channelStride +
        y * yStride +
        x * xStride)
