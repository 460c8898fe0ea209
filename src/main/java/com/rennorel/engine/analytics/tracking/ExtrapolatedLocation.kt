/*
 * Holds a ball location event that can be moved forward in time at constant velocity; its
 * companion takes its event description from ExtrapolatedLocationPublicEventSpec.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class ExtrapolatedLocation(
    override val timestamp: Double,

    val location: FloatArray,
    val detected: Boolean,

    @kotlinx.serialization.Transient
    val interpolatedLocation: LocationWithVelocity? = null,

    @kotlinx.serialization.Transient
    val detectedLocation: LocationWithVelocity? = null,

    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent {
    companion object : PublicEventSpec<ExtrapolatedLocation> by ExtrapolatedLocationPublicEventSpec(
        "Extrapolated ball location in user real time"
    )

    fun extrapolate(newTimestamp: Double): FloatArray {
        /**
         * Prefers the interpolated velocity; with neither velocity the same location array is
         * returned, not a copy.
         */
        val velocity =
            interpolatedLocation?.velocity ?: detectedLocation?.velocity ?: return location
        /**
         * E.g. location (1, 0, 0) with velocity (2, 0, 0), read 0.5 later, gives (2, 0, 0).
         */
        val t = (newTimestamp - timestamp).toFloat()

        return floatArrayOf(
            location[0] + velocity[0] * t,
            location[1] + velocity[1] * t,
            location[2] + velocity[2] * t,
        )
    }
}
