/*
 * Supplies the spec metadata for PoseMatchResult events: documentation text, Kotlin class and full
 * reflective type.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PoseMatchResultSpec (
    documentation: String?
) : PublicEventSpec<PoseMatchResult> {
    /**
     * A null documentation becomes an empty string.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<PoseMatchResult> = PoseMatchResult::class
    override val kType: KType = typeOf<PoseMatchResult>()
}
