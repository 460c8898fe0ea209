/*
 * Wraps a public event as a record stamped with monotonic time at creation, unless a timestamp is
 * passed.
 */
package com.rennorel.engine.recording.record

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * The event serializes polymorphically, by its concrete subtype.
 */
@Serializable
data class PublicEventRecord(
    @Polymorphic
    val event: PublicEvent,
    override val timestamp: Double = monotonicTimeFraction()
) : Record()
