package com.rennorel.engine.image

import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.NORM_RECT
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.height
import com.rennorel.engine.math.width
import com.rennorel.engine.math.intersect
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.math.scale
import com.rennorel.engine.math.translate

/**
 * Checks whether the rotated region of interest is partially in the image bounds
 * */
public fun isRotatedRegionOfInterestPartiallyInImage(
    regionOfInterest: RotatedRect,
    image: Image
): Boolean {
    // The rotation is applied in pixel space. Normalised axes have different scales for a
    // non-square image, so rotating there would distort the rectangle.
    val roi = RotatedRect(
        regionOfInterest.rect.scale(
            image.width.toFloat(),
            image.height.toFloat()
        ),
        radians = regionOfInterest.radians
    )
    val boundRoi = roi.boundingRect()

    // The axis-aligned bounds go back to normalised coordinates and are then aligned to the
    // format's sampling grid.
    val result = prepareRegionOfInterestForConvertScaleRotate(
        regionOfInterest = boundRoi.scale(
            1f / image.width,
            1f / image.height
        ),
        image = image
    )

    // The result is clipped to the unit rectangle. Positive width and height mean at least part of
    // the rotated ROI lies inside the image.
    val actualRoi = result.intersect(NORM_RECT)

    return actualRoi.width > 0 && actualRoi.height > 0
}

/**
 * Helper function that checks region of interest and transform it
 * so that source format and region of interest will have same origin
 *
 * @param regionOfInterest ROI of image
 * @param image [Image] on the basis of which the ROI will be prepared.
 *
 * @return Normalized region of interest aligned to the sampling grid of the
 * image format. Returns [regionOfInterest] without changes when no alignment
 * is required
 */
public fun prepareRegionOfInterestForConvertScaleRotate(
    regionOfInterest: Float4,
    image: Image
): Float4 {
    /**
     * YUV 420 chroma is subsampled by two, so the ROI
     * has to be aligned to even pixel positions and sizes
     */
    val sampleRate: Int = when (image.format) {
        // Only YUV_420 needs alignment, and every other format returns the ROI unchanged.
        ImageFormat.YUV_420 -> 2
        else -> 1
    }

    if (sampleRate == 1) {
        return regionOfInterest
    }

    val floatSample = sampleRate.toFloat()

    val halfSampleFloat = (floatSample / 2f)

    val sourceBufferWidth = image.width.toFloat()

    val sourceBufferHeight = image.height.toFloat()

    val scaledROI = regionOfInterest.scale(
        sourceBufferWidth,
        sourceBufferHeight
    )

    // Kotlin's % keeps the sign of the dividend, so a negative x gives a negative remainder.
    // Example: x = 65.3 gives 1.3 ≥ 1, an offset of +0.7 and an origin of 66, while 64.9 gives 0.9
    // < 1 and moves to 64.
    val xModulus = scaledROI.x % floatSample
    val yModulus = scaledROI.y % floatSample

    // Offsets that move the origin to the nearest aligned position
    val xOffset = if (xModulus < halfSampleFloat) {
        -xModulus
    } else {
        floatSample - xModulus
    }

    val yOffset = if (yModulus < halfSampleFloat) {
        -yModulus
    } else {
        floatSample - yModulus
    }

    // Only the origin moves and the width is kept, so the right and bottom edges shift by the same
    // offset.
    val translatedROI = scaledROI.translate(
        xOffset,
        yOffset
    )

    val sizeXModulus = translatedROI.width % floatSample
    val sizeYModulus = translatedROI.height % floatSample

    // Example: width 101 gives a remainder of 1, which rounds up to 102. It drops to 100 instead
    // when x + 102 would pass the image width.
    val nearestWidth = when {
        sizeXModulus == 0f -> translatedROI.width
        sizeXModulus < halfSampleFloat -> {
            translatedROI.width - sizeXModulus
        }
        // Rounding up would exceed the image bounds
        translatedROI.x + translatedROI.width +
            (floatSample - sizeXModulus) > sourceBufferWidth -> {
            /**
             * Reduce size
             * in order to not exceed range
             */
            translatedROI.width - sizeXModulus
        }
        else -> {
            translatedROI.width + (floatSample - sizeXModulus)
        }
    }

    val nearestHeight = when {
        sizeYModulus == 0f -> translatedROI.height
        sizeYModulus < halfSampleFloat -> {
            translatedROI.height - sizeYModulus
        }
        // Rounding up would exceed the image bounds
        translatedROI.y + translatedROI.height +
            (floatSample - sizeYModulus) > sourceBufferHeight -> {
            /**
             * Reduce size
             * in order to not exceed range
             */
            translatedROI.height - sizeYModulus
        }
        else -> {
            translatedROI.height + (floatSample - sizeYModulus)
        }
    }

    val nearestROI = make_rect(
        translatedROI.x,
        translatedROI.y,
        nearestWidth,
        nearestHeight
    )

    // Each aligned value must be an exact multiple of the sample rate, or IllegalArgumentException
    // is thrown.
    require(nearestROI.x % sampleRate == 0f)
    require(nearestROI.y % sampleRate == 0f)
    require(nearestROI.width % sampleRate == 0f)
    require(nearestROI.height % sampleRate == 0f)

    /**
     * Normalize back
     */
    return nearestROI.scale(1.0f / sourceBufferWidth, 1.0f / sourceBufferHeight)
}

@JvmName("prepareRegionOfInterestOf")
public fun Float4.prepareRegionOfInterestForConvertScaleRotate(image: Image): Float4 =
    prepareRegionOfInterestForConvertScaleRotate(this, image)
