/*
 * Describes the TooClose event type: its KClass, full KType and documentation text.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class TooCloseEventSpec(
    documentation: String?,
) : PublicEventSpec<TooClose> {
    /**
     * A null documentation becomes an empty string.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<TooClose> = TooClose::class
    override val kType: KType = typeOf<TooClose>()
}
