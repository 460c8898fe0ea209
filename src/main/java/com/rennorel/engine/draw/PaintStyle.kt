/*
 * Serializable by entry name: whether a shape is drawn filled or as an outline.
 */
package com.rennorel.engine.draw

import kotlinx.serialization.Serializable

@Serializable
enum class PaintStyle {
    Fill,
    Stroke,
}
