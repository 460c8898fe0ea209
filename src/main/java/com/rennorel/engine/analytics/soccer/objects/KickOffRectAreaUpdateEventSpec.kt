/*
 * Describes KickOffRectAreaUpdateEvent to the public-event machinery through its documentation
 * text, KClass and full KType.
 */
package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.event.PublicEventSpec

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Public event description used by the companion object of KickOffRectAreaUpdateEvent.
class KickOffRectAreaUpdateEventSpec(
    documentation: String? = null,
) : PublicEventSpec<KickOffRectAreaUpdateEvent> {
    /**
     * A null argument is stored as an empty string, so documentation is never null.
     */
    override val documentation: String = documentation.orEmpty()
    override val type: KClass<KickOffRectAreaUpdateEvent> = KickOffRectAreaUpdateEvent::class
    /**
     * typeOf keeps the full type, including nullability.
     */
    override val kType: KType = typeOf<KickOffRectAreaUpdateEvent>()
}
