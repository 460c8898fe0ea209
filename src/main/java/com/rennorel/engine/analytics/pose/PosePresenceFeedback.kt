/*
 * Turns pose-presence results into a serializable public event, and that event into hints for the
 * user. The secondary constructor folds the list of updates in a PosePresenceResult into six
 * flags, each true only when every update agrees. asUxEvent then picks one instruction-and-sound
 * pair from those flags, checking problems in a fixed priority order. The companion object serves
 * as the event's PublicEventSpec by delegating to PosePresenceFeedbackEventSpec, so the class
 * itself can be passed wherever such a spec is expected.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.activity.events.DismissInstruction
import com.rennorel.engine.activity.events.DisplayInstruction
import com.rennorel.engine.activity.events.PlaySound
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.activity.events.UxHint
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Each instance is one snapshot; timestamp and uid are filled in when it is built and, through
 * EncodeDefault, written out even when left at their defaults.
 */
@Serializable
class PosePresenceFeedback(
    // True if positioning is OK; if too small or too large, false.
    val validPose: Boolean,

    // True if any pose was detected on the screen
    val poseFound: Boolean,

    val poseCloseEnough: Boolean,
    val poseFarEnough: Boolean,

    // whether or not the torso is visible
    val torsoVisible: Boolean,

    // whether or not the legs are visible
    val legsVisible: Boolean,

    @EncodeDefault
    override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {

    /**
     * Only validPose and poseFound guard against an empty update list. Since all on an empty list
     * is true, an empty result gives true for the other four flags but false for poseFound, which
     * sends asUxEvent to its final branch.
     */
    constructor(posePresenceResult: PosePresenceResult) : this(
        validPose = posePresenceResult.posePresenceUpdates.isNotEmpty() && posePresenceResult.posePresenceUpdates.all { it.isValidPose },
        poseFound = posePresenceResult.posePresenceUpdates.isNotEmpty() && posePresenceResult.posePresenceUpdates.all { it.poseFound },
        poseCloseEnough = posePresenceResult.posePresenceUpdates.all { it.poseCloseEnough },
        poseFarEnough = posePresenceResult.posePresenceUpdates.all { it.poseFarEnough },
        torsoVisible = posePresenceResult.posePresenceUpdates.all { it.torsoVisible },
        legsVisible = posePresenceResult.posePresenceUpdates.all { it.legsVisible },
    )

    override fun asUxEvent(): UxEvent {
        // Branches are tried top to bottom and the first match wins: for example, poseFound with
        // legs hidden and poseCloseEnough false yields the legs hint, because the distance checks
        // come later.
        val uxEvents: List<UxHint> = when {
            // Both body parts missing must be tested before either one alone, or the torso branch
            // would catch this case first.
            poseFound && !torsoVisible && !legsVisible -> listOf(
                DisplayInstruction(
                    "PosePresence",
                    instructions = "Make sure your body is fully visible."
                ),
                PlaySound(
                    "person_not_visible",
                    textToSpeech = "Need to see you completely."
                )
            )
            poseFound && !torsoVisible -> listOf(
                DisplayInstruction(
                    "PosePresence",
                    instructions = "Make sure your upper body is fully visible."
                ),
                PlaySound(
                    "person_torso_not_visible",
                    textToSpeech = "Upper body not visible."
                )
            )
            poseFound && !legsVisible -> listOf(
                DisplayInstruction(
                    "PosePresence",
                    instructions = "Make sure your legs are fully visible."
                ),
                PlaySound(
                    "person_legs_not_visible",
                    textToSpeech = "Legs not visible."
                )
            )
            poseFound && !poseCloseEnough -> listOf(
                DisplayInstruction(
                    "PosePresence",
                    instructions = "Come closer."
                ),
                PlaySound(
                    "person_too_small",
                    textToSpeech = "Come closer!"
                )
            )
            poseFound && !poseFarEnough -> listOf(
                DisplayInstruction(
                    "PosePresence",
                    instructions = "Step back."
                ),
                PlaySound(
                    "person_too_large",
                    textToSpeech = "Step back!"
                )
            )
            // Reached only after every branch above fails; a true validPose clears the instruction
            // on screen instead of showing a new one.
            validPose -> listOf(
                DismissInstruction(),
                PlaySound(
                    "person_found",
                    textToSpeech = "Found you!"
                )
            )
            else -> listOf(
                DisplayInstruction(
                    "PosePresence",
                    instructions = "No person found."
                ),
                PlaySound(
                    "person_not_found",
                    textToSpeech = "Come into the view!"
                )
            )
        }

        // The chosen pair is wrapped in one UxEvent, so each feedback instance yields exactly one
        // display-or-dismiss hint and one sound.
        return UxEvent(
            uxEvents
        )
    }

    /**
     * The documentation string given here is what the spec exposes, while the class and type come
     * from PosePresenceFeedbackEventSpec.
     */
    companion object :
        PublicEventSpec<PosePresenceFeedback> by PosePresenceFeedbackEventSpec(
            "Informs the user if a person was found, and if positioning on the screen is sufficient or not.",
        )
}
