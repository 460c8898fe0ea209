/*
 * Records a ball kicked into a given goal section as a serializable public event and turns it into
 * a UX event carrying one sound hint. The `genericSoundId` flag chooses between a hand-written
 * table of sounds per section and a hint built from the section's string form. The companion's
 * spec members are delegated to a `KickTheBallIntoTheGoalSpec` with empty documentation, so the
 * class's companion serves as its spec. The timestamp and uid defaults are evaluated each time an
 * instance is constructed without them.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.events.PlaySound
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.activity.events.UxHint
import com.rennorel.engine.analytics.soccer.objects.GoalSection
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction

import kotlinx.serialization.Serializable

@Serializable
data class KickTheBallIntoTheGoal(
        val section: GoalSection = GoalSection.NONE,
        private val genericSoundId: Boolean = false,
        override val timestamp: Double = monotonicTimeFraction(),
        override val uid: Long = Event.uid()
) : PublicEvent, UxEventTransformable {
    override fun asUxEvent(): UxEvent {
        // The list always holds exactly one hint, chosen by the flag.
        return UxEvent(listOf(
                if (genericSoundId) genericSoundHint(section) else soundHint(section)
        ))
    }

    companion object : PublicEventSpec<KickTheBallIntoTheGoal> by KickTheBallIntoTheGoalSpec(
            ""
    ) {
        /**
         * Corner sections get their own sound ids, while CENTER, BOTTOM, TOP, LEFT and RIGHT share
         * one id and differ only by text. NONE and any other section not listed fall to the last
         * branch, which passes the id alone.
         */
        private fun soundHint(section: GoalSection): UxHint {
            return when (section) {
                GoalSection.CENTER -> PlaySound("kickTheBallIntoTheGoal", "center")
                GoalSection.BOTTOM_RIGHT -> PlaySound(
                        "kickTheBallIntoTheBottomRightCorner", "Bottom right"
                )
                GoalSection.BOTTOM_LEFT -> PlaySound(
                        "kickTheBallIntoTheBottomLeftCorner", "Bottom left"
                )
                GoalSection.BOTTOM -> PlaySound("kickTheBallIntoTheGoal", "Bottom")
                GoalSection.TOP_RIGHT -> PlaySound(
                        "kickTheBallIntoTheTopRightCorner", "Top right"
                )
                GoalSection.TOP_LEFT -> PlaySound("kickTheBallIntoTheTopLeftCorner", "top left")
                GoalSection.TOP -> PlaySound("kickTheBallIntoTheGoal", "top")
                GoalSection.LEFT -> PlaySound("kickTheBallIntoTheGoal", "left")
                GoalSection.RIGHT -> PlaySound("kickTheBallIntoTheGoal", "right")
                else -> PlaySound("kickTheBallIntoTheGoal")
            }
        }

        /**
         * Both values come from the section's toString(); for example, if that yields "TOP_RIGHT",
         * the id is "TOP_RIGHT" and the text is "top right".
         */
        private fun genericSoundHint(section: GoalSection): UxHint {
            val soundId = section.toString()
            val soundText = section.toString().lowercase().replace("_", " ")
            return PlaySound(soundId, soundText)
        }
    }
}
