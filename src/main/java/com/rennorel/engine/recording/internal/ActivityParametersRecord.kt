/*
 * Holds one activity's parameters and errors as string maps with nullable values, serializable,
 * stamped with monotonicTimeFraction() unless a timestamp is given.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

@Serializable
internal data class ActivityParametersRecord(
    val id: String,
    override val type: String,
    override val timestamp: Double = monotonicTimeFraction(),
    val parameters: Map<String, String?> = emptyMap(),
    val errors: Map<String, String?> = emptyMap()
): Record()
