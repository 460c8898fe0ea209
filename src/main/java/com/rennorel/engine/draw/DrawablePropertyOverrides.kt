package com.rennorel.engine.draw

import com.rennorel.engine.utils.color.Color

/**
 * Data class to hold property overrides for drawable objects.
 *
 * Can override paint style and color properties.
 *
 */
data class DrawablePropertyOverrides(
    val paintStyle: PaintStyle? = null,
    val color: Color? = null,
)
