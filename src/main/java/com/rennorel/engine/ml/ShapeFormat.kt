package com.rennorel.engine.ml

/**
 * Format of the shape dimensions.
 *
 * Main varying dimensions:
 * [N] Batch Size
 * [H] Image Height
 * [W] Image Width
 * [C] Image Channels
 */
enum class ShapeFormat {
    /**
     * Dimension order is outermost first. This one puts width before height.
     */
    NWHC,
    NCHW,
    NHWC,
}
