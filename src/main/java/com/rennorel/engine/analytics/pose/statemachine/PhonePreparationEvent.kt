/*
 * Defines a serializable public event asking the user to place the phone, which converts into a UX
 * event that pairs an on-screen message with a sound. The companion object acts as its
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
data class PhonePreparationEvent(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {

    /**
     * The display and sound actions repeat the same instruction text, and the list order puts the
     * display action first.
     */
    override fun asUxEvent(): UxEvent = UxEvent(
        listOf(
            DisplayOnScreen(
                "Phone Place",
                "Place the phone correctly"
            ),
            PlaySound(
                "PhonePlace",
                "Place the phone correctly",
                true
            )
        )
    )

    companion object : PublicEventSpec<PhonePreparationEvent> by object : PublicEventSpec<PhonePreparationEvent> {
        override val documentation: String = "Feedback information about phone preparation"
        override val type: KClass<PhonePreparationEvent> = PhonePreparationEvent::class
        // typeOf records the full reflected type, kept alongside the plain KClass in type.
        override val kType: KType = typeOf<PhonePreparationEvent>()
    }
}
