/*
 * Sealed, serializable base for recording entries; every subclass must supply a timestamp.
 */
package com.rennorel.engine.recording.record

import kotlinx.serialization.Serializable

@Serializable
sealed class Record {

    abstract val timestamp: Double

}
