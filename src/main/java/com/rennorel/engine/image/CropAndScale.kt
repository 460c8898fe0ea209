package com.rennorel.engine.image

/**
 * Crop and scale modes.
 */

public enum class CropAndScale {
    /**
     * Center crop.
     */
    CenterCrop,

    ScaleFit,

    ScaleFill
}
