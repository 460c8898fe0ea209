/*
 * Supplies the class, reflected type and documentation text that the PosePresenceBox companion
 * object exposes through delegation.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PosePresenceBoxEventSpec(
    documentation: String?
): PublicEventSpec<PosePresenceBox> {
    override val type: KClass<PosePresenceBox> = PosePresenceBox::class
    override val kType: KType = typeOf<PosePresenceBox>()
    /**
     * A null argument is replaced here, so this property is never null.
     */
    override val documentation: String = documentation ?: ""
}
