/*
 * Holds one serializable 2D detection (rectangle, score, class index, type, rotation and optional
 * offset) and maps it into another image frame. rotated builds an affine matrix from the requested
 * rotation and image size and hands it to transform2d. transform2d moves the rectangle by the full
 * matrix and the offset by its scale and rotation part only, optionally rounding both, and returns
 * a copy marked as unrotated.
 */
package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.analytics.tracking.DetectionType
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * 2D detection box
 * @param rect detection rectangle
 * @param score detection score
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Detection2D(
        override val rect: Float4,
        override val score: Float,
        @EncodeDefault override val rotation: Rotation = Rotation.Rotate0Degree,
        override val rectOffset: Float4? = null,
        @EncodeDefault override val classIdx: Int = 0,
        @EncodeDefault override val detectionType: DetectionType = DetectionType.BBOX,
) : IDetection2D, Is2dObject<Detection2D> {


    /**
     * Rotates the detection into the pixel coordinates of the rotated image.
     * If the image is rotated 90 degree then affineTransform is
     * [0, 1, 0]
     * [-1, 0, 0]
     * [imageHeight, 0, 1]
     */
    fun rotated(imageWidth: Float = 0f, imageHeight: Float = 0f, rotation: Rotation = Rotation.Rotate0Degree): Detection2D {
        // With no rotation the same instance comes back and the image size is ignored, so the
        // default sizes of 0 do no harm here.
        if (rotation == Rotation.Rotate0Degree) return this
        val affineTransform = when (rotation) {
            Rotation.Rotate0Degree -> Float3x3.IDENTITY
            Rotation.Rotate90Degree -> Float3x3(floatArrayOf(0f, 1f, 0f, -1f, 0f, 0f, imageHeight, 0f, 1f))
            // A 180 degree turn flips both axes and shifts by the full width and height, so both
            // sizes must be passed.
            Rotation.Rotate180Degree -> Float3x3(floatArrayOf(-1f, 0f, 0f, 0f, -1f, 0f, imageWidth, imageHeight, 1f))
            Rotation.Rotate270Degree -> Float3x3(floatArrayOf(0f, -1f, 0f, 1f, 0f, 0f, 0f, imageWidth, 1f))
        }
        return transform2d(affineTransform)
    }

    override fun transform2d(affineTransform: Float3x3, round: Boolean): Detection2D {
        // Math.rint rounds halves to the even neighbour: 2.5 becomes 2.0 and 3.5 becomes 4.0.
        val rect: Float4 = (affineTransform * rect).let { if (round) Float4(it.toArray().map { entry -> Math.rint(entry.toDouble()).toFloat() }.toFloatArray()) else it }
        val rectOffset: Float4? = rectOffset?.let {
            // The offset is a displacement, so only scale and rotation apply and the translation
            // is dropped.
            val offset = (affineTransform.scaleAndRotationOnly2D() * it)
            if (round) Float4(offset.toArray().map { entry -> Math.rint(entry.toDouble()).toFloat() }.toFloatArray())
            else offset
        }
        // The coordinates are now in the target frame, so the rotation is reset to Rotate0Degree.
        return copy(rect = rect, rotation = Rotation.Rotate0Degree, rectOffset = rectOffset)
    }

    override fun toString(): String {
        // rectOffset is printed only when it is set.
        return if (rectOffset != null)
            "Detection2D(rect=$rect, score=$score, rotation=$rotation, rectOffset=$rectOffset, classIdx=$classIdx)"
        else
            "Detection2D(rect=$rect, score=$score, rotation=$rotation, classIdx=$classIdx)"
    }
}
