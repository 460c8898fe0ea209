/*
 * Sealed, serializable base for recorded events, each carrying a string identifier.
 */
package com.rennorel.engine.recording.internal

import kotlinx.serialization.Serializable

@Serializable
internal sealed class EventRecord : Record() {
    abstract val id: String
}
