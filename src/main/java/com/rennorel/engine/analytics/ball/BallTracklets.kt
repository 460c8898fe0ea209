/*
 * Bundles all ball tracks at one timestamp with the id of the followed one. activeTracklet
 * resolves that id by scanning the list and returning the first match. With a null id, or an id
 * that no tracklet carries, activeTracklet is null.
 */
package com.rennorel.engine.analytics.ball

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Published event carrying the current ball tracks and the id of the one that is followed.
 */
@Serializable
public data class BallTracklets(
    public override val timestamp: Double,
    val ballTracklets: List<BallTracklet>,
    val activeTrackletId: Long?,
    override val uid: Long = Event.uid()
) : PublicEvent {
    /**
     * The tracklet whose id is [activeTrackletId], or null when there is none.
     */
    val activeTracklet: BallTracklet?
        get() = ballTracklets.firstOrNull { it.trackletId == activeTrackletId }

    /**
     * The companion is itself the PublicEventSpec, so BallTracklets can be passed wherever a spec
     * is expected.
     */
    public companion object : PublicEventSpec<BallTracklets> by object : PublicEventSpec<BallTracklets> {
        override val documentation: String = "The current ball tracks and the id of the active one"
        /**
         * The plain class of the event, used by the spec to identify it.
         */
        override val type: KClass<BallTracklets> = BallTracklets::class
        /**
         * typeOf captures the full Kotlin type, unlike the erased KClass.
         */
        override val kType: KType = typeOf<BallTracklets>()
    }
}
