/*
 * A public event that, once turned into a UX event, plays a sound, dismisses the current
 * instruction and shows a prepare instruction asking the user to fit into the frame. Each instance
 * defaults its timestamp to the current monotonic time and its uid to a fresh Event.uid(), and the
 * companion registers the event with its description.
 */
package com.rennorel.engine.analytics.pose.statemachine

import com.rennorel.engine.activity.events.DismissInstruction
import com.rennorel.engine.activity.events.DisplayInstruction
import com.rennorel.engine.activity.events.PlaySound
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.publicEvent
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

@Serializable
data class PoseExpectationFeedback(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : PublicEvent, UxEventTransformable {
    /**
     * The actions are listed in this order: the sound first, then dismissal of the instruction on
     * screen, then the new instruction.
     */
    override fun asUxEvent(): UxEvent {
        return UxEvent(
            listOf(
                PlaySound(
                    "PoseInBox",
                    "Stand inside the box",
                    true
                ),
                DismissInstruction(),
                DisplayInstruction(
                    "Prepare",
                    "Fit your body into the frame"
                )
            )
        )
    }

    /**
     * The companion delegates PublicEventSpec to publicEvent, so the spec is reachable through the
     * class name itself.
     */
    companion object : PublicEventSpec<PoseExpectationFeedback> by publicEvent<PoseExpectationFeedback>("Feedback when a person needs to stand inside the box")
}
