/*
 * Supplies the type, reflected type and documentation text for ExtrapolatedLocation events,
 * turning a null description into an empty string.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.typeOf

class ExtrapolatedLocationPublicEventSpec(
    documentation: String?,
): PublicEventSpec<ExtrapolatedLocation> {
    override val documentation: String = documentation ?: ""
    override val type = ExtrapolatedLocation::class
    override val kType = typeOf<ExtrapolatedLocation>()
}
