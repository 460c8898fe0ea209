/*
 * Serializable by entry name, so renaming CENTER_CROP or LETTERBOX_PADDING changes the encoded
 * value.
 */
package com.rennorel.engine.camera

import kotlinx.serialization.Serializable

/**
 * How an image is fitted into a target area of another aspect ratio: cropped to fill it, or
 * shown whole with padding.
 */
@Serializable
enum class ImageFit {
    CENTER_CROP,
    LETTERBOX_PADDING,
}
