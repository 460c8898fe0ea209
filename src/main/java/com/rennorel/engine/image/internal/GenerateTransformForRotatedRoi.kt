package com.rennorel.engine.image.internal

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.getCenter

/**
 * Builds the affine transform for a patch that has already been cropped: it centres the output,
 * rotates by roiRotationInRads less the image rotation, and moves to the centre of the ROI.
 */
fun generateTransformForRotatedRoi(
    roiInImageCoords: Float4,
    roiRotationInRads: Float,
    outputWidth: Int,
    outputHeight: Int,
    rotateImage: Rotation
): Float3x3 {
    // Starts from identity and applies three steps: centre the output, rotate, then move to the
    // region's centre.
    return Float3x3(
        floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f
        )
    ).run {
        translate(
            tX = - outputWidth * 0.5f,
            tY = - outputHeight * 0.5f
        )
    }.run {
        // The device image rotation is subtracted so it is undone together with the region's own
        // rotation.
        rotateZ(
            radians = roiRotationInRads - rotateImage.radians
        )
    }.run {
        translate(
            tX = roiInImageCoords.getCenter().x,
            tY = roiInImageCoords.getCenter().y
        )
    }
}
