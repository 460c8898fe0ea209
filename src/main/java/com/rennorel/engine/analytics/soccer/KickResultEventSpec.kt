/*
 * Supplies the class, Kotlin type and documentation text that describe KickResult as a public
 * event; a null documentation argument becomes an empty string.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class KickResultEventSpec(documentation: String? = null) : PublicEventSpec<KickResult> {
    override val documentation: String = documentation.orEmpty()

    override val type: KClass<KickResult> = KickResult::class

    override val kType: KType = typeOf<KickResult>()
}
