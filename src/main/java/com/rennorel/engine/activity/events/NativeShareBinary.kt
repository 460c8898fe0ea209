/*
 * Serializable UX hint carrying raw bytes together with a filename.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.Serializable

@Serializable
data class NativeShareBinary(val data: ByteArray, val filename: String): UxHint()
