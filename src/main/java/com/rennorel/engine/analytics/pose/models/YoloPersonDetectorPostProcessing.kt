package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.PersonDetection2D
import com.rennorel.engine.analytics.pose.models.person.IPersonDetectorPostProcessing
import com.rennorel.engine.math.make_float4
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ShapeFormat
import kotlin.math.exp

@kotlinx.serialization.Serializable
data class YoloPersonDetectorPostProcessing (override val config: YoloPersonPersonDetectorConfig) :
    IPersonDetectorPostProcessing {
    override fun extractBoundingBoxes(featureSet: Map<String, Feature>): List<PersonDetection2D> {
        val predictions = mutableListOf<PersonDetection2D>()

        // Boxes from every output are pooled so one suppression pass also removes overlaps across
        // outputs.
        for(feature in featureSet.values) {
            // Transposing to NCHW makes the reversed shape read width, height, channels, whatever
            // layout the model emits.
            val ma = feature.asFloatMultiArray().transpose(ShapeFormat.NCHW)
            this.process(ma.data, ma.shape, ma.strides, predictions)
        }

        val p = nonMaxSuppression(predictions, config.topN, config.iouThreshold)

        logger.verbose { "Person bounding boxes $p" }

        return p
    }

    private fun process(data: FloatArray, shape: IntArray, strides: IntArray, predictions: MutableList<PersonDetection2D> = mutableListOf())
    {
        check (shape.size >= 3) { "Expected at least 3 dimensions in shape $shape"}

        // Channels divide evenly into anchors; leftover channels are ignored. Example: 18 channels
        // at 6 per anchor gives 3 anchors.
        val (xx, yy, chans) = shape.reversedArray()
        val anchors = chans / config.numChannelsPerAnchor

        val (xA, yA, cA) = strides.reversedArray()

        for(y in 0 until yy) {
            for(x in 0 until xx) {
                for(a in 0 until anchors) {
                    var c = a * config.numChannelsPerAnchor

                    val dx = data[offset(xA, yA, cA, c, x, y)] // center of bounding box (inside cell) x coord, index 0
                    c++
                    val dy = data[offset(xA, yA, cA, c, x, y)] // center of bounding box (inside cell) y coord, index 1
                    c++
                    val dw = data[offset(xA, yA, cA, c, x, y)] // bounding box width (relative to anchor box size) , index 2
                    var dh =  dw // bounding box height (relative to anchor box size) , index 3
                    c++

                    // with fewer than 5 channels per anchor there is no separate height channel; the width is reused
                    if(config.numChannelsPerAnchor >= 5) {
                        dh = data[offset(xA, yA, cA, c, x, y)]
                        c++
                    }

                    // confidence that detected object is a person, index 3 or 4
                    val classConfidence = 1f / (exp(-data[offset(xA, yA, cA, c, x, y)]) + 1f)

                    if(classConfidence >= config.confidenceThreshold) {
                        // The sigmoid keeps the centre inside its own cell (0..1).
                        val px = 1f / (exp(-dx) + 1f)
                        val py = 1f / (exp(-dy) + 1f)
                        val xD = xx.toFloat()
                        val yD = yy.toFloat()
                        // The anchor size is in cells, so dividing by the grid width gives a
                        // fraction of the image. Example: dw = 0, anchor x 2, 13 cells gives 2/13.
                        val pw = (exp(dw) * config.anchorBoxRatios[a].x) / xD // box detections go from cell to cell, counting cells as 1x1
                        val ph = (exp(dh) * config.anchorBoxRatios[a].y) / yD // box detections go from cell to cell, counting cells as 1x1

                        // Top-left corner, normalized to the grid. Example: x = 6, px = 0.5, 13
                        // cells, pw = 2/13 gives 6.5/13 - 1/13 = 5.5/13. z and w hold width and
                        // height.
                        val boundingBox = make_float4(
                            x = (x.toFloat() + px) / xD - pw / 2f,
                            y = (y.toFloat() + py) / yD - ph / 2f,
                            z = pw,
                            w = ph
                        )

                        predictions.add(PersonDetection2D(boundingBox, classConfidence))
                    }
                }
            }
        }
    }
}
