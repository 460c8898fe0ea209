/*
 * Bundles the interference indicators for a set of poses into a serializable public event. The
 * event carries a timestamp and a uid that defaults to a fresh Event.uid() value. The companion
 * object describes the event type through PublicEventSpec.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/** Event carrying one [MultiPoseInterferenceIndicator] per pose. */
@Serializable
data class MultiPoseInterferenceIndicatorResult(
    val interferences: List<MultiPoseInterferenceIndicator>,
    override val timestamp: Double,

    // Always serialized, even when it holds the generated default
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent {
    /**
     * The companion itself is the spec. It forwards each PublicEventSpec member to this anonymous
     * object, so the class name can be passed wherever a spec is expected.
     */
    companion object : PublicEventSpec<MultiPoseInterferenceIndicatorResult> by object : PublicEventSpec<MultiPoseInterferenceIndicatorResult> {
        override val documentation: String = "Indicator how much the quality of the current poses can be trusted in case of multi person scenarios."
        override val type: KClass<MultiPoseInterferenceIndicatorResult> = MultiPoseInterferenceIndicatorResult::class
        override val kType: KType = typeOf<MultiPoseInterferenceIndicatorResult>()
    }
}
