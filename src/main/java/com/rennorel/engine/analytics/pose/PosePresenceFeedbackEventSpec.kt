/*
 * Describes PosePresenceFeedback as a public event by giving its documentation text, its class and
 * its full Kotlin type; a missing documentation argument is stored as an empty string.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PosePresenceFeedbackEventSpec(
    documentation: String? = null,
) : PublicEventSpec<PosePresenceFeedback> {
    override val documentation: String = documentation ?: ""
    override val type: KClass<PosePresenceFeedback> = PosePresenceFeedback::class
    override val kType: KType = typeOf<PosePresenceFeedback>()
}
