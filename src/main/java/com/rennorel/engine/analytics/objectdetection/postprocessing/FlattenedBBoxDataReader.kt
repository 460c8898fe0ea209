/*
 * Describes where each field sits inside a fixed-size record of a flat float array and reads one
 * detection out of it. A negative offset means the field is absent, and record n starts at stride
 * * n. valid checks that a layout is usable; readDetection does not call it itself.
 */
package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect

class FlattenedBBoxDataReader(
    val classOffset: Int = -1,
    val scoreOffset: Int = -1,
    val xminOffset: Int = -1,
    val yminOffset: Int = -1,
    val xmaxOffset: Int = -1,
    val ymaxOffset: Int = -1,
    val widthOffset: Int = -1,
    val heightOffset: Int = -1,
    val stride: Int = 0
) {
    /**
     * A layout passes when every present offset is below stride, xmin and ymin are present, and at
     * least one of the pairs xmax/ymax or width/height is complete.
     */
    fun valid(): Boolean {
        val maxOffset = listOf(
            classOffset,
            scoreOffset,
            xminOffset,
            yminOffset,
            xmaxOffset,
            ymaxOffset,
            widthOffset,
            heightOffset
        ).filter { it >= 0 }.max()
        if (maxOffset >= stride) return false
        if (xminOffset < 0 || yminOffset < 0) return false
        if (!(xmaxOffset >= 0 && ymaxOffset >= 0) && !(widthOffset >= 0 && heightOffset >= 0)) return false
        return true
    }

    fun readDetection(
        data: FloatArray,
        index: Int,
        scaleX: Float = 1f,
        scaleY: Float = 1f,
        minScore: Float = 0f,
        ignoreClasses: List<Int> = emptyList()
    ): Detection2D? {
        // read and filter score by threshold
        val score =
            if (scoreOffset >= 0) data[stride * index + scoreOffset] else 1f
        // A missing score field counts as 1, so nothing is filtered, and a score exactly equal to
        // minScore is kept. Example: stride 6, index 2, scoreOffset 1 reads data[13].
        if (score < minScore) return null

        // read and filter class by predefined ignore classes
        val classIndex =
            if (classOffset >= 0) data[stride * index + classOffset].toInt() else 0
        // A missing class field reads as class 0, which is still checked against ignoreClasses.
        if (ignoreClasses.contains(classIndex)) {
            return null
        }

        // Coordinates are multiplied by the scales, so passing 1/width and 1/height turns pixel
        // values into fractions of the input.
        val left = data[index * stride + xminOffset] * scaleX
        val top = data[index * stride + yminOffset] * scaleY

        // When both the corner pair and the size pair are present, the corner pair wins.
        if (xmaxOffset >= 0 && ymaxOffset >= 0) {
            val right = data[index * stride + xmaxOffset] * scaleX
            val bottom = data[index * stride + ymaxOffset] * scaleY
            return Detection2D(make_rect(make_float2(left, top), make_float2(right, bottom)), score, classIdx = classIndex)
        }

        if (widthOffset >= 0 && heightOffset >= 0) {
            val width = data[index * stride + widthOffset] * scaleX
            val height = data[index * stride + heightOffset] * scaleY
            // Width and height are scaled like x and y and passed with the top-left point to the
            // rect builder that takes a size.
            return Detection2D(make_rect(left, top, width, height), score, classIdx = classIndex)
        }

        // Reached only when neither pair is complete, which valid rejects.
        return null
    }
}
