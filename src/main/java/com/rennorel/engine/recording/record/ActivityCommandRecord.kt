/*
 * Serializable record of an ActivityCommand, encoded polymorphically so the concrete command
 * subtype survives, with a timestamp taken from monotonicTimeFraction() at construction.
 */
package com.rennorel.engine.recording.record

import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@Serializable
data class ActivityCommandRecord(
    @Polymorphic
    val command: ActivityCommand,
    override val timestamp: Double = monotonicTimeFraction(),
    ) : Record()
