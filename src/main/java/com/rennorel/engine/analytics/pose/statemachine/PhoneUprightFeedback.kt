/*
 * Defines a serializable public event that asks the user to hold the phone upright, shown as text
 * and played as sound. Its companion object delegates every spec member to a
 * PhoneUprightFeedbackEventSpec, so the class name itself can be used as the event spec.
 */
package com.rennorel.engine.analytics.pose.statemachine

import com.rennorel.engine.activity.events.DisplayOnScreen
import com.rennorel.engine.activity.events.PlaySound
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

/**
 * If no arguments are given, each instance takes the current monotonic time and a value from
 * Event.uid() when it is built.
 */
@Serializable
data class PhoneUprightFeedback(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {
    companion object : PublicEventSpec<PhoneUprightFeedback> by (
        PhoneUprightFeedbackEventSpec("Feedback information about phone tilted")
    )

    /**
     * Each call builds a new UxEvent with two actions in this order: the on-screen message, then
     * the sound.
     */
    override fun asUxEvent(): UxEvent =
        UxEvent(
            listOf(
                DisplayOnScreen("Phone Tilted", "Place your phone upright"),
                PlaySound("PhoneTilt", "Place your phone upright", true),
            ),
        )
}
