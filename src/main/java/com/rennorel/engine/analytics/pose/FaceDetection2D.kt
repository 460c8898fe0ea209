/*
 * Holds a detected face as a rotated rectangle, a score and a label, where the label defaults to
 * -1 and @EncodeDefault keeps it in serialized output. transform2d returns a copy whose rectangle
 * is mapped through an affine matrix.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.base.round
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_float4
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class FaceDetection2D(
    val rotRect: RotatedRect,
    val score: Float,
    @EncodeDefault val label: Int = -1
) : Is2dObject<FaceDetection2D> {
    override fun transform2d(affineTransform: Float3x3, round: Boolean): FaceDetection2D {
        var transformedRect = affineTransform * rotRect.rect

        if (round) {
            // Each component is rounded on its own with ties going to the even value, so 2.5
            // becomes 2.0 and 3.5 becomes 4.0.
            val rounded = transformedRect.toArray().map {
                kotlin.math.round(it)
            }.toFloatArray()
            transformedRect = make_float4(rounded[0], rounded[1], rounded[2], rounded[3])
        }

        // The angle, score and label carry over unchanged.
        return copy(rotRect = RotatedRect(transformedRect, rotRect.radians))
    }

    override fun toString(): String {
        return "FaceDetection2D(rect=$rotRect, score=${score.round(2)}, label=$label)"
    }
}
