/*
 * Supplies the type metadata and documentation text for the public event spec of
 * PoseProximityEvent, and it backs that event's companion.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PoseProximityEventSpec(documentation: String?) : PublicEventSpec<PoseProximityEvent> {
    override val type: KClass<PoseProximityEvent> = PoseProximityEvent::class
    override val kType: KType = typeOf<PoseProximityEvent>()
    /**
     * A null documentation argument becomes an empty string.
     */
    override val documentation: String = documentation ?: ""
}
