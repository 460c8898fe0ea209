package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

/**
 * title may be omitted when decoding and stays null, while text is required.
 */
@Serializable
data class DisplayInstruction(
    val title: String? = null,
    val text: String
) : UxHint()
