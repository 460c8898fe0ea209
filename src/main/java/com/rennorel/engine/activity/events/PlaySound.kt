/*
 * Serializable UxHint event naming a sound, with optional speech text.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class PlaySound(
    val sound: String,
    val textToSpeech: String? = null,
    @EncodeDefault
    val playImmediate: Boolean = false
) : UxHint()
