/*
 * A serializable event that carries a list of pose presence updates and a timestamp. Its companion
 * object fulfils the PublicEventSpec contract by delegating to a PosePresenceDetectorResultSpec
 * built with this event's description.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * The experimental opt-in is needed for EncodeDefault, which makes isUpdated and uid appear in the
 * encoded output even when they keep their default values.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
public data class PosePresenceDetectorResult(
    public val posePresenceUpdates: List<PosePresenceDetector>,
    @EncodeDefault
    public val isUpdated: Boolean = true,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid()
) : PublicEvent {
    /**
     * The description text itself contains a newline after its first sentence.
     */
    public companion object : PublicEventSpec<PosePresenceDetectorResult> by PosePresenceDetectorResultSpec(
        "Published when a person changes their presence status. If they enter or leave the camera, \n" +
                "and if their position changes their visibility status."
    )
}
