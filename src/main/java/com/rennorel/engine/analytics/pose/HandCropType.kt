package com.rennorel.engine.analytics.pose

/**
 * Which region of a detected hand an image crop covers.
 */
enum class HandCropType {
    /** The whole hand including finger-tips */
    FULL_HAND,
    /** The inside of the hand, ignoring the back hand, and finger nails */
    PALM_ONLY,
}
