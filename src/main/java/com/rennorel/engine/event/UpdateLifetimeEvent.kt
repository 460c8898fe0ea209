/*
 * Serializable event that sets the lifetime, in seconds, of the object named by id. EncodeDefault
 * writes the construction-time timestamp and uid even when they are defaults, so a decoder keeps
 * the sender's values instead of generating new ones.
 */
package com.rennorel.engine.event

import com.rennorel.engine.base.HasIdentifier
import com.rennorel.engine.time.monotonicTimeFraction
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
public data class UpdateLifetimeEvent(
    override val id: String,
    public val lifetimeInSeconds: Float,
    @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault override val uid: Long = Event.uid()
) : UpdateObjectPropertyEvent, PublicEvent {
    /**
     * Takes only the object's id, so timestamp and uid get fresh defaults.
     */
    public constructor(obj: HasIdentifier, lifetimeInSeconds: Float) : this(obj.id, lifetimeInSeconds)

    /**
     * The companion itself acts as this event's PublicEventSpec by delegating to an anonymous
     * object.
     */
    public companion object : PublicEventSpec<UpdateLifetimeEvent> by object : PublicEventSpec<UpdateLifetimeEvent> {
        override val documentation: String = "Updates the current lifetime for an object"
        override val type: KClass<UpdateLifetimeEvent> = UpdateLifetimeEvent::class
        override val kType: KType = typeOf<UpdateLifetimeEvent>()
    }
}
