/*
 * Defines a serializable public event reporting correct phone placement, which converts into a UX
 * event that shows a message and plays a sound. Its companion object serves as the event's
 * PublicEventSpec.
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
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class PhoneCorrectFeedback(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {

    /**
     * Both actions carry the same sentence, so the on-screen text matches the spoken feedback.
     */
    override fun asUxEvent(): UxEvent = UxEvent(
        listOf(
            DisplayOnScreen(
                "Phone Correct",
                "Correct phone placement!"
            ),
            PlaySound(
                "PhoneCorrect",
                "Correct phone placement!",
                true
            )
        )
    )

    /**
     * Delegating to an anonymous object lets the companion itself be passed wherever the spec is
     * expected.
     */
    companion object : PublicEventSpec<PhoneCorrectFeedback> by object : PublicEventSpec<PhoneCorrectFeedback> {
        override val documentation: String = "Feedback Information correct phone placement"
        override val type: KClass<PhoneCorrectFeedback> = PhoneCorrectFeedback::class
        override val kType: KType = typeOf<PhoneCorrectFeedback>()
    }
}
