package com.rennorel.engine.sensors

import com.rennorel.engine.event.PublicEventSpec

/**
 * Type of a sensor, linked to the event spec of the data it emits
 */
sealed class SensorType<out D : SensorData>(
    val eventType: PublicEventSpec<@UnsafeVariance D>
)
