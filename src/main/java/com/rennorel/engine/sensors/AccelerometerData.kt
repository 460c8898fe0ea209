/*
 * Serializable accelerometer reading event holding a timestamp and a raw acceleration vector, with
 * a uid generated per instance unless one is given.
 */
package com.rennorel.engine.sensors

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.publicEvent
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class AccelerometerData(
    override val timestamp: Double,
    val acceleration: Acceleration,
    // Always written, even when it still holds the generated default
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : SensorData {
    /**
     * The companion is the public event spec, so AccelerometerData itself can be passed wherever a
     * spec is expected.
     */
    companion object : PublicEventSpec<AccelerometerData> by publicEvent<AccelerometerData>(
        "A reading from the accelerometer sensor unit",
    )
}
