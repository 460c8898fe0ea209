/*
 * Supplies the spec that PhoneUprightFeedback's companion delegates to, holding its documentation
 * text and reflection types.
 */
package com.rennorel.engine.analytics.pose.statemachine

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class PhoneUprightFeedbackEventSpec(text: String?) : PublicEventSpec<PhoneUprightFeedback> {
    /**
     * A null text gives empty documentation.
     */
    override val documentation: String = text ?: ""
    override val type: KClass<PhoneUprightFeedback> = PhoneUprightFeedback::class
    override val kType: KType = typeOf<PhoneUprightFeedback>()
}
