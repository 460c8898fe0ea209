package com.rennorel.engine.recording.internal

import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

/**
 * Record of the fulfillment status of an activity requirement.
 */
@Serializable
internal data class ActivityRequirementRecord(
    val id: String,
    override val type: String,
    override val timestamp: Double = monotonicTimeFraction(),
    /** The composite fulfillment status. */
    val fulfillment: Record?,
    /** Per-primitive fulfillment breakdown. */
    val primitiveFulfillment: Record?,
) : Record()
