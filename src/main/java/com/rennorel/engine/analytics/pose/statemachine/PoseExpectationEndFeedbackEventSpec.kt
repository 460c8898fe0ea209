/*
 * Gives the documentation and reflection types that PoseExpectationEndFeedback's companion object
 * exposes as its event spec.
 */
package com.rennorel.engine.analytics.pose.statemachine

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class PoseExpectationEndFeedbackEventSpec(text: String?) : PublicEventSpec<PoseExpectationEndFeedback> {
    /**
     * Null text becomes an empty string, so documentation is never null.
     */
    override val documentation: String = text ?: ""
    override val type: KClass<PoseExpectationEndFeedback> = PoseExpectationEndFeedback::class
    override val kType: KType = typeOf<PoseExpectationEndFeedback>()
}
