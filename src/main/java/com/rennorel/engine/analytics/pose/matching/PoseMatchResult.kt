/*
 * Defines the event that carries the pose matches found at a timestamp. Its companion object
 * supplies the event spec by delegating to a PoseMatchResultSpec.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class PoseMatchResult(val poseMatches: List<PoseMatch>, override val timestamp: Double, @EncodeDefault override val uid: Long = Event.uid()) : PublicEvent {
    companion object: PublicEventSpec<PoseMatchResult> by PoseMatchResultSpec(
        documentation = "This event is published every time a pose result matches at least once the the configured pose"
    )
}
