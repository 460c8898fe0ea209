/*
 * Serializable UxHint event pairing string data with a filename, shaped like NativeShareText.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

@Serializable
data class SaveFile(
    val data: String,
    val filename: String
) : UxHint()
