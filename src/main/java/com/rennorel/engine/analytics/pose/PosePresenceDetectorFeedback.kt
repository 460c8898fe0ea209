/*
 * Turns a pose-presence detection result into a public event whose UX form shows one text line per
 * presence update and, when sound is enabled, also plays a sound chosen by the first update's
 * status. The companion supplies the event spec (documentation, class and reflected type) by
 * delegating to an anonymous object.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.activity.events.DisplayInstruction
import com.rennorel.engine.activity.events.PlaySound
import com.rennorel.engine.activity.events.UxEvent
import com.rennorel.engine.activity.events.UxEventTransformable
import com.rennorel.engine.activity.events.UxHint
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Timestamp and uid come from monotonicTimeFraction() and Event.uid() at construction unless
 * passed in.
 */
@Serializable
public class PosePresenceDetectorFeedback(
    private val posePresenceDetectorResult: PosePresenceDetectorResult,
    override val timestamp: Double = monotonicTimeFraction(),
    public val enableSound: Boolean = false,
    override val uid: Long = Event.uid(),
) : PublicEvent, UxEventTransformable {
    override fun asUxEvent(): UxEvent =
        UxEvent(
            if (posePresenceDetectorResult.posePresenceUpdates.isEmpty()) {
                // With no updates the UX event carries no hints, so neither text nor sound is
                // produced.
                emptyList()
            } else {
                listOfNotNull<UxHint>(
                    DisplayInstruction(
                        "PosePresence",
                        posePresenceDetectorResult.posePresenceUpdates
                            .map {
                                // A matching update with status S for person 3 renders as "PASS -
                                // S - (3)", and the lines are joined with newlines.
                                val passFail = if (it.isMatching) "PASS" else "FAIL"
                                "$passFail - ${it.status} - (${it.personId})"
                            }.joinToString("\n")
                    ),
                    if (enableSound) {
                        // Only the first update's status picks the sound; the list is non-empty
                        // here because the empty case is handled above, and the null from the else
                        // branch is dropped by listOfNotNull.
                        PlaySound(
                            "presence_status",
                            posePresenceDetectorResult.posePresenceUpdates[0].status.toString(),
                        )
                    } else {
                        null
                    },
                )
            }
        )

    public companion object : PublicEventSpec<PosePresenceDetectorFeedback> by object :
        PublicEventSpec<PosePresenceDetectorFeedback> {
        override val documentation: String =
            "Informs the user of a change in presence of any of the persons on screen."
        override val type: KClass<PosePresenceDetectorFeedback> = PosePresenceDetectorFeedback::class
        override val kType: KType = typeOf<PosePresenceDetectorFeedback>()
    }
}
