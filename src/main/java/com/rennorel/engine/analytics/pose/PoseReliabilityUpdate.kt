/*
 * Declares a serializable public event holding pose reliability scores, whose companion object
 * serves as the event's spec.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * uid defaults to Event.uid() at each construction, while copy() keeps the existing uid unless a
 * new one is passed.
 */
@Serializable
public data class PoseReliabilityUpdate(
    override val timestamp: Double,
    val value: Float,
    val torso: Float,
    val head: Float,
    val presence: Float,
    override val uid: Long = Event.uid(),
) : PublicEvent {

    /**
     * Because the companion is the spec, PoseReliabilityUpdate itself can be passed wherever a
     * PublicEventSpec<PoseReliabilityUpdate> is needed.
     */
    public companion object : PublicEventSpec<PoseReliabilityUpdate> by object : PublicEventSpec<PoseReliabilityUpdate> {
        override val documentation: String = "An indicator how well the environment is suited to detect poses"
        override val type: KClass<PoseReliabilityUpdate> = PoseReliabilityUpdate::class
        override val kType: KType = typeOf<PoseReliabilityUpdate>()
    }
}
