/*
 * Serializable UxHint with an optional title and required text; displayTime, default 3.0, is
 * encoded even when left unchanged.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class DisplayOnScreen(
    val title: String? = null,
    val text: String,
    @EncodeDefault val displayTime: Double = 3.0
) : UxHint()
