package com.rennorel.engine.recording.internal

import kotlinx.serialization.Serializable

/**
 * Record of a public event, identified by [id], of the given [type] at [timestamp].
 */
@Serializable
internal data class PublicEventRecord(
    override val id: String,
    override val type: String,
    override val timestamp: Double
) : EventRecord()
