/*
 * Tests the YOLO person post-processing on a hand-built 4 x 4 grid tensor with five channels per
 * cell. Cells are decoded into normalized boxes, each scored by the sigmoid of its person logit,
 * and cells under the confidence threshold are dropped. Of two overlapping boxes only the
 * higher-scoring one survives, and the results come out in descending score order.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.ml.FeatureType
import com.rennorel.engine.ml.TensorDescription
import org.junit.Assert.assertEquals
import org.junit.Test

class YoloPersonDetectorPostProcessingTest {
    private val output = object : TensorDescription {
        override val tensorIndex = 0
        override val name = "output"
        override val featureType = FeatureType.float32
        override val featureShape = intArrayOf(1, 4, 4, 5)
    }

    @Test
    fun overlappingBoxesAreSuppressedInFavourOfTheHigherScore() {
        // One anchor of 2x2 cells; channels: x, y, w, h, person logit. Every cell is below the
        // threshold but three.
        val data = FloatArray(4 * 4 * 5) { if (it % 5 == 4) -5f else 0f }
        fun cell(x: Int, y: Int, dx: Float, logit: Float) {
            // The grid is row-major with five floats per cell, so cell (1, 1) starts at (1 * 4 +
            // 1) * 5 = 25 and its person logit sits at 29.
            val offset = (y * 4 + x) * 5
            data[offset] = dx
            data[offset + 4] = logit
        }
        cell(1, 1, 2f, 3f)   // centre x (1 + 0.881) / 4, score 0.953
        cell(2, 1, -2f, 1f)  // centre x (2 + 0.119) / 4, score 0.731: overlaps the first
        cell(3, 3, 0f, 2f)   // far away, score 0.881
        val config = YoloPersonPersonDetectorConfig(
            confidenceThreshold = 0.5f,
            numChannelsPerAnchor = 5,
            anchorBoxRatios = listOf(make_float2(2f, 2f)),
        )

        val boxes = YoloPersonDetectorPostProcessing(config)
            .extractBoundingBoxes(mapOf(output.name to output.toFeature(data, ByteBufferPool(2))))

        // Scores are rounded to three decimals before comparing, so sigmoid(3) = 0.9526 reads as
        // 0.953.
        assertEquals(listOf(0.953f, 0.881f), boxes.map { Math.round(it.score * 1000) / 1000f })
        val first = boxes[0].rect
        // x, y, width, height, normalized: the first box is 2 of 4 cells wide, centred in its cell.
        assertEquals(1.881f / 4 - 0.25f, first.x, 1e-3f)
        // The y offset is 0 and sigmoid(0) = 0.5, so the box is centred at (1 + 0.5) / 4 = 0.375,
        // and its edge lies half the 0.5 height before that, at 0.125.
        assertEquals(1.5f / 4 - 0.25f, first.y, 1e-3f)
        assertEquals(0.5f, first.z, 1e-6f)
        assertEquals(0.5f, first.w, 1e-6f)
        assertEquals(3.5f / 4 - 0.25f, boxes[1].rect.x, 1e-3f)
    }
}
