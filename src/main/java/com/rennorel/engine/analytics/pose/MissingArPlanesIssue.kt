/*
 * Declares the public event for a frame that has no trackable planes, with a timestamp, a fixed id
 * string and a uid from Event.uid(). EncodeDefault makes serialization emit id and uid even at
 * their default values.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class MissingArPlanesIssue(
    override val timestamp: Double,
    @EncodeDefault val id: String = "MissingArPlanesIssue",
    @EncodeDefault override val uid: Long = Event.Companion.uid(),
) : PublicEvent {
    /**
     * Delegation lets the companion itself serve as this event's PublicEventSpec.
     */
    companion object : PublicEventSpec<MissingArPlanesIssue> by MissingArPlanesIssuePublicEvent(
        "Published when the frame does not contain any trackable planes."
    )
}
