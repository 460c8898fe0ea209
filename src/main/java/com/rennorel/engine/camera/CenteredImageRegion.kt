package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_rect

/**
 * Computes the image region for centering (cropping or letterboxing) a source image into a target area,
 * accounting for orientation and fit mode.
 *
 *
 * This method determines how a source image should be positioned within a target frame,
 * either cropping the content (center-crop) or letterboxing it,
 * taking the rotation into account.
 *
 * @param srcWidth         Source image width in pixels (original, not yet rotated)
 * @param srcHeight        Source image height in pixels (original, not yet rotated)
 * @param dstWidth         Target area width in pixels
 * @param dstHeight        Target area height in pixels
 * @param rotationSrcToDst Rotation from source to destination coordinate system
 * @param imageFit         Scaling mode to apply
 * @param resultInDest     If true, the region is computed in destination orientation; if false, in source orientation
 * @return UV coordinates representing the visible region in normalized coordinates [0..1],
 * where the rectangle's x,y represents the top-left corner and width/height are the visible size
 */
fun centeredImageRegion(
    srcWidth: Int, srcHeight: Int,
    dstWidth: Int, dstHeight: Int,
    rotationSrcToDst: Rotation = Rotation.Rotate0Degree,
    imageFit: ImageFit = ImageFit.CENTER_CROP,
    resultInDest: Boolean = true
): Float4 {
    // Convert source dimensions to target orientation if needed
    var srcW1 = srcWidth
    var srcH1 = srcHeight
    // Both branches compare the ratios in one orientation. Here the source is swapped for 90 or
    // 270 degrees, and in the other branch the destination is swapped instead.
    if (resultInDest) {
        val size = when (rotationSrcToDst) {
            Rotation.Rotate90Degree, Rotation.Rotate270Degree -> intArrayOf(srcHeight, srcWidth)
            Rotation.Rotate0Degree,  Rotation.Rotate180Degree -> intArrayOf(srcWidth, srcHeight)
        }
        srcW1 = size[0]
        srcH1 = size[1]
    }

    // Calculate aspect ratios
    val sourceRatio = srcW1.toFloat() / srcH1
    val targetRatio = if (resultInDest) {
        dstWidth.toFloat() / dstHeight
    } else {
        // Calculate target dimensions in source coordinates for ratio
        val size = when (rotationSrcToDst) {
            Rotation.Rotate90Degree, Rotation.Rotate270Degree -> intArrayOf(dstHeight, dstWidth)
            Rotation.Rotate0Degree, Rotation.Rotate180Degree -> intArrayOf(dstWidth, dstHeight)
        }
        size[0].toFloat() / size[1]
    }

    // Calculate scaling factors based on fit mode
    var scaleX = 1.0f
    var scaleY = 1.0f

    when (imageFit) {
        // For example, a 1920x1080 source rotated 90 degrees is 1080x1920, a ratio of 0.5625, and
        // a 1080x1080 target has a ratio of 1.0. This sets scaleY = 0.5625 and y = 0.21875, giving
        // the region (0, 0.21875, 1, 0.5625).
        ImageFit.CENTER_CROP -> {
            // For center crop: scale to fill, cropping excess
            if (targetRatio < sourceRatio) {
                // Target is taller than source - crop horizontally
                scaleX = targetRatio / sourceRatio
            } else {
                // Target is wider than source - crop vertically
                scaleY = sourceRatio / targetRatio
            }
        }

        // Letterboxing gives a scale above 1, so the region reaches past [0..1]. For example, a
        // 16:9 source in a square target gives scaleY ≈ 1.778 and y ≈ -0.389.
        ImageFit.LETTERBOX_PADDING -> {
            // For letterbox: scale to fit, adding padding
            if (targetRatio < sourceRatio) {
                // Target is taller than source - add vertical padding
                scaleY = sourceRatio / targetRatio
            } else {
                // Target is wider than source - add horizontal padding
                scaleX = targetRatio / sourceRatio
            }
        }
    }

    // Calculate centered region
    val x = (1.0f - scaleX) / 2.0f
    val y = (1.0f - scaleY) / 2.0f

    return make_rect(x, y, scaleX, scaleY)
}
