/*
 * Defines a serializable public event for when a person has stood inside the box. Its only UX
 * action dismisses the current instruction. Its companion takes all spec members from a
 * PoseExpectationEndFeedbackEventSpec.
 */
package com.rennorel.engine.analytics.pose.statemachine

import com.rennorel.engine.activity.events.DismissInstruction
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

/**
 * Default timestamp and uid are computed for each instance that is built without them.
 */
@Serializable
data class PoseExpectationEndFeedback(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {
    companion object : PublicEventSpec<PoseExpectationEndFeedback> by (
        PoseExpectationEndFeedbackEventSpec(
            "Feedback when a person successfully stood inside the box",
        )
    )

    /**
     * DismissInstruction is built with no arguments, so it uses its own defaults.
     */
    override fun asUxEvent(): UxEvent = UxEvent(listOf(DismissInstruction()))
}
