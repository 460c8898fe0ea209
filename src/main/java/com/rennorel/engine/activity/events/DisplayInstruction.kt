package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

/**
 * title may be omitted when decoding and stays null, while instructions is required.
 */
@Serializable
data class DisplayInstruction(
    val title: String? = null,
    val instructions: String
) : UxHint()
