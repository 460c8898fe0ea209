/*
 * Supplies the documentation text and both runtime type handles that describe ActionDetection as a
 * public event.
 */
package com.rennorel.engine.analytics.pose.semantic.actions

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ActionDetectionSpec(doc: String?) : PublicEventSpec<ActionDetection> {
    /**
     * A null doc becomes an empty string.
     */
    override val documentation: String = doc ?: ""
    override val type = ActionDetection::class
    override val kType: KType = typeOf<ActionDetection>()
}
