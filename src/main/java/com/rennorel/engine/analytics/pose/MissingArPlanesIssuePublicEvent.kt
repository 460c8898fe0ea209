/*
 * Supplies the spec for the public plane-issue event: its documentation text plus its KClass and
 * full KType for reflection.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class MissingArPlanesIssuePublicEvent(
    documentation: String?,
) : PublicEventSpec<MissingArPlanesIssue> {
    /**
     * A null documentation argument becomes an empty string, so the property is never null.
     */
    override val documentation: String = documentation.orEmpty()
    override val type: KClass<MissingArPlanesIssue> = MissingArPlanesIssue::class
    override val kType: KType = typeOf<MissingArPlanesIssue>()
}
