/*
 * Defines a serializable public event for when the user was too close. Its companion gets its
 * event spec from TooCloseEventSpec, and the event turns into a UX event that plays a failure
 * sound and shows a message.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.events.DisplayOnScreen
import com.rennorel.engine.activity.events.PlaySound
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

@Serializable
public data class TooClose(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {
    public companion object : PublicEventSpec<TooClose> by TooCloseEventSpec("Indicates that the user was too close")

    override fun asUxEvent(): UxEvent =
        UxEvent(
            listOf(
                PlaySound("failure", playImmediate = true),
                DisplayOnScreen("Too close", "You were too close."),
            ),
        )
}
