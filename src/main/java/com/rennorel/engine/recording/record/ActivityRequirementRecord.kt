/*
 * Records an activity requirement by id and type, with a timestamp and a fulfillment that may be
 * null or any polymorphically serialized value.
 */
package com.rennorel.engine.recording.record

import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@Serializable
data class ActivityRequirementRecord(
    val id: String,
    val type: String,
    @Polymorphic
    val fulfillment: @Polymorphic Any?,
    override val timestamp: Double = monotonicTimeFraction()
) : Record()
