/*
 * Serializable UX hint carrying one key-value string pair, both required when decoding.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

@Serializable
data class DisplayKeyValue(
    val key: String,
    val value: String
) : UxHint()
