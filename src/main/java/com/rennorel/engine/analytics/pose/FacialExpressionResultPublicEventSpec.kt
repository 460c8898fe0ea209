/*
 * Supplies the event-spec metadata that FacialExpressionResult's companion object delegates to: a
 * documentation string and the class's KClass and full KType.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class FacialExpressionResultPublicEventSpec(
    documentation: String?
) : PublicEventSpec<FacialExpressionResult> {
    /**
     * A null argument becomes an empty string, so this property is never null.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<FacialExpressionResult> = FacialExpressionResult::class
    override val kType: KType = typeOf<FacialExpressionResult>()
}
