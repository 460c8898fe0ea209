package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.Event
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.origin3
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.utils.units.Measurement
import com.rennorel.engine.utils.units.MetersPerSecond
import com.rennorel.engine.utils.units.of
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Ball kick event
 *
 * @property kickLocation Position of ball at the time of kick
 * @property speed Ball linear horizontal speed immediately after kick as measured by the system (m/s)
 * @property timestamp Event timestamp measured as a monotonic fraction of activity duration.
 * @property trusted It was possible to: find the ball before hitting it and detect the velocity at launch (validate the
 *                  good tracking of the ball beforehand)
 * @param uid Event UID
 */
@Serializable
public data class Kick(
    val kickLocation: Float3,
    val speed: Measurement,
    @EncodeDefault
    override val timestamp: Double = monotonicTimeFraction(),
    val trusted: Boolean = true,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : Event {
    /**
     * Linear velocity of the ball (with sign denoting its direction)
     *
     * Deprecated. Kept for API backwards compatibility, as this event was published in GoalKickResult public event
     */
    @Deprecated("Deprecated. Kept for API backwards compatibility, as this event was published in GoalKickResult public event")
    public val velocity: Measurement = speed

    /**
     * The default kick has a zero location, 0 m/s speed and timestamp 0.0, so the deprecated
     * velocity is also 0 m/s. It is marked untrusted so it is not read as a tracked kick. The uid
     * is not fixed here: each call takes it from Event.uid().
     */
    public companion object {
        /**
         * Create a default instance of the [Kick] feature
         *
         * @return The created object instance
         */
        public fun default(): Kick = Kick(
            kickLocation = origin3(),
            speed = 0f of MetersPerSecond,
            timestamp = 0.0,
            trusted = false
        )
    }
}
