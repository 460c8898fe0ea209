/*
 * Serializable UX hint carrying a shape to show, with optional display time and color.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.math.shape.Shape
import com.rennorel.engine.utils.color.Color
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Color is encoded even when left at its default blue.
 */
@Serializable
data class DisplayShape(val shape: Shape,
                        val displayTime: Double? = null,
                        @EncodeDefault val color: Color? = Color.blue): UxHint()
