/*
 * Represents a missed goal as a serializable public event, whose time and id are filled in when it
 * is created. Turned into UX feedback, it yields a single sound cue, and its companion describes
 * the event type to anything that takes a spec.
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
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class GoalMiss(
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : PublicEvent, UxEventTransformable {

    /**
     * Each call builds a new UxEvent holding one PlaySound step.
     */
    override fun asUxEvent(): UxEvent = UxEvent(
        listOf(
            PlaySound("Failure", "Miss")
        )
    )

    /**
     * Delegating to an anonymous object lets the companion itself be passed wherever a
     * PublicEventSpec<GoalMiss> is expected.
     */
    companion object : PublicEventSpec<GoalMiss> by object : PublicEventSpec<GoalMiss> {
        override val documentation: String =
            "Feedback generated when kick is detected but ball is not hit at the appropriate section of goal."
        override val type: KClass<GoalMiss> = GoalMiss::class
        override val kType: KType = typeOf<GoalMiss>()
    }
}
