/*
 * Serializable event that sets the active flag of the object named by id. Timestamp and uid are
 * filled in at construction. EncodeDefault writes them even when they still hold their defaults,
 * so a decoder gets the sender's values instead of making new ones.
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
public data class UpdateActiveStateEvent(
    override val id: String,
    public val active: Boolean,
    @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault override val uid: Long = Event.uid()
) : UpdateObjectPropertyEvent, PublicEvent {
    /**
     * Takes only the object's id, so timestamp and uid get fresh defaults.
     */
    public constructor(obj: HasIdentifier, active: Boolean) : this(obj.id, active)

    /**
     * The companion itself acts as this event's PublicEventSpec by delegating to an anonymous
     * object.
     */
    public companion object : PublicEventSpec<UpdateActiveStateEvent> by object : PublicEventSpec<UpdateActiveStateEvent> {
        override val documentation: String = "Updates the current active state for an object"
        override val type: KClass<UpdateActiveStateEvent> = UpdateActiveStateEvent::class
        override val kType: KType = typeOf<UpdateActiveStateEvent>()
    }
}
