/*
 * Serializable record holding a type name, a timestamp and a string payload.
 */
package com.rennorel.engine.recording.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class JsonRecord(
    override val type: String,
    override val timestamp: Double,
    val data: String
) : Record()
