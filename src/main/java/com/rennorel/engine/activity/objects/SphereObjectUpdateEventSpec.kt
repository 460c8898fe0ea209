/*
 * Supplies the class, full Kotlin type and optional documentation text that describe the sphere
 * update event as a public event.
 */
package com.rennorel.engine.activity.objects

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class SphereObjectUpdateEventSpec(
    documentation: String? = null
) : PublicEventSpec<SphereObjectUpdateEvent> {
    /**
     * Null documentation becomes an empty string.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<SphereObjectUpdateEvent> = SphereObjectUpdateEvent::class
    override val kType: KType = typeOf<SphereObjectUpdateEvent>()
}
