package com.rennorel.engine.camera

import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.tan

/**
 * A simple class to retain the [width] and [height] of an image in pixel scale.
 *
 * @property width the width dimension of the image.
 * @property height the height dimension of the image.
 */
@Serializable
public data class ImageDimension(val width: Int, val height: Int) {
    /**
     * Pinhole focal length in pixels: half width over tan of half the FOV. Width 1920 at 60° gives
     * 960 / 0.577 ≈ 1663.
     */
    public fun getReasonableFocalDistance(fieldOfView: Float = 60f): Float =
        width * 0.5f / tan(fieldOfView * 0.5 * PI.toFloat() / 180).toFloat()

    public fun flip(): ImageDimension = ImageDimension(height, width)
}
