/*
 * Serializable public event for a goal hit whose timestamp and uid default to the monotonic clock
 * and Event.uid() at construction, and which converts into spoken and audible user feedback.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.events.PlaySound
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

/**
 * Feedback generated when the appropriate section of goal is hit
 */
@Serializable
data class GoalHit(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {
    /**
     * Each call builds a new UxEvent holding one PlaySound action with the "success" sound and the
     * spoken text "Hit".
     */
    override fun asUxEvent(): UxEvent =
        UxEvent(listOf(
            PlaySound(
                sound = "success",
                textToSpeech = "Hit")
        ))

    /**
     * The companion forwards every PublicEventSpec member to a GoalHitSpec, so GoalHit itself can
     * be passed wherever its event spec is needed.
     */
    companion object : PublicEventSpec<GoalHit> by GoalHitSpec("Feedback generated when the appropriate section of goal is hit")
}
