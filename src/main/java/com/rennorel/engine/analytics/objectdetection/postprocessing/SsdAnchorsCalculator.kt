/*
 * Builds the list of SSD anchor boxes for a model input, each with a center, width and height,
 * from one options object. generateAnchors takes one of two paths. The multiscale path walks the
 * levels minLevel..maxLevel with power-of-two strides and places boxes in pixel units, which it
 * can then divide by the input size. The other path groups neighbouring layers that share a
 * stride, sizes boxes with scales spread linearly between minScale and maxScale, and puts centers
 * in grid-normalized 0..1 units. Both paths size the grid with getFeatureMapDimensions and emit
 * anchors grouped by layer, then row, then column, then per-cell box.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.sqrt

/**Uses SSD Anchor calculation for the models' input tensor
 * Usage: SsdAnchorsCalculator(options).generateAnchors()*/
internal class SsdAnchorsCalculator(val options: SsdAnchorsCalculatorOptions) {

    // Anchor parameters of one level for the multi-scale generation
    private data class MultiScaleAnchorInfo(
        val level: Int,
        val aspectRatios: List<Float>,
        val scales: List<Float>,
        val baseAnchorSize: Pair<Float, Float>,
        val anchorStride: Pair<Float, Float>
    )

    /**
     * Pair arguments hold y first and x second. Height is divided by sqrt(aspectRatio) and width
     * multiplied by it, so the ratio becomes width over height. For example, base (32, 32), scale
     * 1 and ratio 4 give a height of 16 and a width of 64. A center of x=3 with stride 8 and
     * offset 4 lands at 28.
     */
    private fun calculateAnchorBox(
        yCenter: Int,
        xCenter: Int,
        scale: Float,
        aspectRatio: Float,
        baseAnchorSize: Pair<Float, Float>,
        anchorStride: Pair<Float, Float>,
        anchorOffset: Pair<Float, Float>
    ): Anchor {
        val ratioSqrt = sqrt(aspectRatio)
        val anchorHeight = baseAnchorSize.first * scale / ratioSqrt
        val anchorWidth = baseAnchorSize.second * scale * ratioSqrt
        val yCenterNew = yCenter * anchorStride.first + anchorOffset.first
        val xCenterNew = xCenter * anchorStride.second + anchorOffset.second
        return Anchor(xCenter = xCenterNew, yCenter = yCenterNew, w = anchorWidth, h = anchorHeight)
    }

    /**
     * Each level's stride is 2^level, so level 3 gives 8. Its octave scales are
     * 2^(k/scalesPerOctave): with 2 per octave these are 1 and about 1.414. Its base size is
     * anchorScale*stride, so an anchorScale of 4 gives 32.
     */
    private fun generateMultiScaleAnchors(): List<Anchor> {
        // Generate anchor info for each level
        val anchorInfos = (options.minLevel..options.maxLevel).map { level ->
            val stride = 2.0.pow(level).toFloat()
            val aspectRatios = options.aspectRatios
            val scales = (0 until options.scalesPerOctave).map { scaleOctave ->
                2.0.pow((scaleOctave.toFloat() / options.scalesPerOctave).toDouble()).toFloat()
            }
            val anchorStride = Pair(stride, stride)
            val baseAnchorSize =
                Pair(options.anchorScale * stride, stride * options.anchorScale)
            MultiScaleAnchorInfo(level, aspectRatios, scales, baseAnchorSize, anchorStride)
        }

        val result = ArrayList<Anchor>()
        for (i in anchorInfos.indices) {
            // The list index i, not the level, picks the feature map size. When sizes are
            // computed, options.strides must therefore hold one entry per level, in level order.
            val (featureMapHeight, featureMapWidth) = getFeatureMapDimensions(i)
            for (y in 0 until featureMapHeight) {
                for (x in 0 until featureMapWidth) {
                    // Within each grid cell, aspect ratio is the outer loop and scale the inner
                    // one. The anchor order has to match how the model lays out its outputs.
                    for (aspectRatio in anchorInfos[i].aspectRatios) {
                        for (scale in anchorInfos[i].scales) {
                            var anchor =
                                calculateAnchorBox(
                                    y,
                                    x,
                                    scale,
                                    aspectRatio,
                                    anchorInfos[i].baseAnchorSize,
                                    anchorInfos[i].anchorStride,
                                    getMultiScaleAnchorOffset(
                                        anchorInfos[i].anchorStride.first,
                                        anchorInfos[i].level
                                    )
                                )
                            // Dividing by the input size turns pixel anchors into fractions of the
                            // image. Width and height are divided the same way as the centers.
                            if (options.normalizeCoordinates) {
                                anchor =
                                    anchor.copy(xCenter=anchor.xCenter / options.inputSizeWidth, yCenter=anchor.yCenter / options.inputSizeHeight, w=anchor.w / options.inputSizeWidth,h=anchor.h / options.inputSizeHeight)
                            }
                            result.add(anchor)
                        }
                    }
                }
            }
        }
        return result
    }

    fun generateAnchors(): List<Anchor> {
        val numLayers = getNumLayers()
        if (options.multiscaleAnchorGeneration) {
            return generateMultiScaleAnchors()
        }
        val result = ArrayList<Anchor>()
        var layerId = 0
        // layerId jumps to the end of each run of equal strides, so a run produces one set of
        // anchors per cell. For strides [8,16,16,16], layer 0 stands alone and layers 1 to 3 share
        // the 16-stride grid. strides needs at least numLayers entries.
        while (layerId < numLayers) {
            val anchorHeight = ArrayList<Float>()
            val anchorWidth = ArrayList<Float>()
            val aspectRatios = ArrayList<Float>()
            val scales = ArrayList<Float>()

            // For same strides, we merge the anchors in the same order.
            var lastSameStrideLayer = layerId
            while (lastSameStrideLayer < options.strides.size &&
                options.strides[lastSameStrideLayer] == options.strides[layerId]
            ) {
                val scale = calculateScale(
                    options.minScale,
                    options.maxScale,
                    lastSameStrideLayer,
                    options.strides.size
                )
                // When reduceBoxesInLowestLayer is set, the first layer gets three fixed anchors,
                // with ratios 1, 2 and 0.5 and scales 0.1, scale and scale, in place of the
                // configured ratios.
                if (lastSameStrideLayer == 0 && options.reduceBoxesInLowestLayer) {
                    // For first layer, it can be specified to use predefined anchors.
                    aspectRatios.add(1.0f)
                    aspectRatios.add(2.0f)
                    aspectRatios.add(0.5f)
                    scales.add(0.1f)
                    scales.add(scale)
                    scales.add(scale)
                } else {
                    for (aspectRatioId in options.aspectRatios.indices) {
                        aspectRatios.add(options.aspectRatios[aspectRatioId])
                        scales.add(scale)
                    }
                    // This adds one extra anchor at the geometric mean of this layer's scale and
                    // the next one's, or of the scale and 1.0 on the last layer. With min 0.2, max
                    // 0.95 and 4 strides, layer 0 gets sqrt(0.2*0.45) = 0.3.
                    if (options.interpolatedScaleAspectRatio > 0.0f) {
                        val scaleNext =
                            if (lastSameStrideLayer == options.strides.size - 1) 1.0f
                            else calculateScale(
                                options.minScale,
                                options.maxScale,
                                lastSameStrideLayer + 1,
                                options.strides.size
                            )
                        scales.add(sqrt(scale * scaleNext))
                        aspectRatios.add(options.interpolatedScaleAspectRatio)
                    }
                }
                lastSameStrideLayer++
            }

            for (i in aspectRatios.indices) {
                val ratioSqrt = sqrt(aspectRatios[i])
                anchorHeight.add(scales[i] / ratioSqrt)
                anchorWidth.add(scales[i] * ratioSqrt)
            }

            val (featureMapHeight, featureMapWidth) = getFeatureMapDimensions(layerId)

            for (y in 0 until featureMapHeight) {
                for (x in 0 until featureMapWidth) {
                    for (anchorId in anchorHeight.indices) {
                        // Centers are cell positions normalized by the grid size. With offset 0.5
                        // and a width of 16, x=0 gives 0.03125.
                        val xCenter = (x + options.anchorOffsetX) * 1.0f / featureMapWidth
                        val yCenter = (y + options.anchorOffsetY) * 1.0f / featureMapHeight

                        // As the inputSize is normalized already width and height can be fixed
                        // to 1.
                        val w = if (options.fixedAnchorSize) 1.0f else anchorWidth[anchorId]
                        val h = if (options.fixedAnchorSize) 1.0f else anchorHeight[anchorId]

                        result.add(Anchor(xCenter, yCenter, w, h))
                    }
                }
            }

            layerId = lastSameStrideLayer
        }
        return result
    }

    /**
     * A half-stride offset is used only when the input size divides evenly by 2^level, or is 1.
     * Otherwise the offset is 0. For example, input 320 at level 3 gives 4, while 300 gives 0. The
     * result is (y, x), which matches the Pair order that calculateAnchorBox reads.
     */
    private fun getMultiScaleAnchorOffset(stride: Float, level: Int): Pair<Float, Float> {
        // The centers of the anchors for the x dimension are aligned with the center of
        // the first pixel instead of the top left corner of the image, i.e. at some
        // fractional (typically 0.5) coordinates instead of integral coordinates.
        val strideClamp = 2.0.pow(level).toInt()
        val offsetX = if (options.inputSizeWidth % strideClamp == 0 || options.inputSizeWidth == 1) {
            stride / 2.0f
        } else 0.0f

        // The centers of the anchors for the y dimension are aligned with the center of
        // the first pixel instead of the top left corner of the image, i.e. at some
        // fractional (typically 0.5) coordinates instead of integral coordinates.
        val offsetY = if (options.inputSizeHeight % strideClamp == 0 || options.inputSizeHeight == 1) {
            stride / 2.0f
        } else 0.0f

        return Pair(offsetY, offsetX)
    }

    private fun getNumLayers(): Int {
        return if (options.multiscaleAnchorGeneration) {
            options.maxLevel - options.minLevel + 1
        } else {
            options.numLayers
        }
    }

    /**
     * Explicit feature map lists win whenever featureMapHeight is non-empty, and featureMapWidth
     * must then be at least as long. Otherwise the size is ceil(input/stride): 300 with stride 16
     * gives 19.
     */
    private fun getFeatureMapDimensions(layerId: Int): Pair<Int, Int> {
        return if (options.featureMapHeight.isNotEmpty()) {
            Pair(options.featureMapHeight[layerId], options.featureMapWidth[layerId])
        } else {
            val stride = options.strides[layerId].toFloat()
            Pair(
                ceil(options.inputSizeHeight / stride).toInt(),
                ceil(options.inputSizeWidth / stride).toInt()
            )
        }
    }

    /**
     * Scales rise linearly from minScale at index 0 to maxScale at the last stride. With min 0.2,
     * max 0.95 and 4 strides, index 1 gives 0.45. A single stride gets the midpoint.
     */
    private fun calculateScale(
        minScale: Float,
        maxScale: Float,
        strideIndex: Int,
        numStrides: Int
    ): Float {
        return if (numStrides == 1) {
            0.5f * (minScale + maxScale)
        } else {
            minScale + (maxScale - minScale) * strideIndex / (numStrides - 1.0f)
        }
    }
}
