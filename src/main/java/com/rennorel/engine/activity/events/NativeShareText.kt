/*
 * Serializable UxHint event that carries a text payload together with a filename.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

@Serializable
data class NativeShareText(
    val data: String,
    val filename: String
) : UxHint()
