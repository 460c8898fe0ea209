/*
 * Serializable public event carrying the hand matches found at one timestamp; uid defaults to a
 * fresh Event.uid() unless one is passed in.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.publicEvent
import kotlinx.serialization.Serializable

@Serializable
public data class HandMatchResult(
    val handMatches: List<HandMatch>,
    override val timestamp: Double,
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * The companion serves as this event's PublicEventSpec by delegating to publicEvent with the
     * event's description text.
     */
    public companion object : PublicEventSpec<HandMatchResult> by publicEvent(
        "This event is published every time a hand pose result matches at least once the reference hand pose prediction"
    )
}
