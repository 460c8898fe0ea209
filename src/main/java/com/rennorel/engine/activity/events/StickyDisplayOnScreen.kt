/*
 * Declares a serializable UxHint subtype that pairs an id with display text.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

@Serializable
data class StickyDisplayOnScreen(
    val id: String,
    val text: String
) : UxHint()
