package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.objects.PointTarget
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.IntersectionEvent
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.math.Float3
import com.rennorel.engine.utils.units.Measurement

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Encodes uid even when it holds its default, so a decoded copy keeps the same id instead of
 * drawing a new Event.uid().
 */
@Serializable
data class TargetKickResult(
    val ball: Ball,
    val target: PointTarget,
    /**
     * The location where the ball crossed the target.
     */
    override val location: Float3,
    /**
     * The time when ball crossed the target.
     */
    override val timestamp: Double,
    /**
     * The closest distance between the ball and the target.
     */
    val closestDistance: Float,
    /**
     * The point where the ball was kicked.
     */
    val kickLocation: Float3?,
    /**
     * The time when the ball was kicked.
     */
    val kickTimestamp: Double?,
    /**
     * The speed of the ball
     */
    val speed: Measurement,
    /**
     * Whether the ball hit the target.
     */
    val isHit: Boolean,
    @OptIn(ExperimentalSerializationApi::class)
    @EncodeDefault
    override val uid: Long = Event.uid()
) : IntersectionEvent<Ball, PointTarget>, PublicEvent {
    /**
     * Mirrors ball and is left out of serialization, so the ball is written only once; decoding
     * rebuilds it from ball.
     */
    @Transient
    override val objA: Ball = ball

    @Transient
    override val objB: PointTarget = target

    /**
     * Lets the companion itself be passed wherever this event's PublicEventSpec is needed.
     */
    companion object :
        PublicEventSpec<TargetKickResult> by
        TargetKickResultPublicEventSpec("Event describing a kick towards a spherical target.")
}
