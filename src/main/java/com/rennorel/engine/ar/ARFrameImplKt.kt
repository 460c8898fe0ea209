/*
 * Builds a 3x3 matrix that maps source image coordinates onto a destination frame rotated by
 * srcToDstRotation. It first computes a centered region, cropped or letterboxed according to
 * doCrop, and then passes that region, the rotation angle and the mirror flag to
 * discreteAffineTransform.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.camera.centeredImageRegion
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.discreteAffineTransform

fun buildTransformationMatrix(
    srcWidth: Int, srcHeight: Int,
    dstWidth: Int, dstHeight: Int,
    srcToDstRotation: Rotation,
    inverse: Boolean = false,
    mirror: Boolean = false,
    doCrop: Boolean = true
): Float3x3 {
    // the output frame is rotated relative to the input frame
    val r = centeredImageRegion(
        srcWidth,
        srcHeight,
        dstWidth,
        dstHeight,
        rotationSrcToDst = srcToDstRotation,
        imageFit = if (doCrop) ImageFit.CENTER_CROP else ImageFit.LETTERBOX_PADDING
    )
    val P = discreteAffineTransform(
        srcWidth, srcHeight,
        dstWidth, dstHeight,
        srcToDstRotation.radians,
        r,
        mirror
    )

    // When inverse is set, the matrix maps destination coordinates back to the source.
    return if (inverse) P.inverse() else P
}
