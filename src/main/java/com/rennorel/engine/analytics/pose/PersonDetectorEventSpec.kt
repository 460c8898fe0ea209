/*
 * Describes the PersonDetectorResult event type: its documentation text plus its class and full
 * type handles.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class PersonDetectorEventSpec(documentation: String?) : PublicEventSpec<PersonDetectorResult> {
    /**
     * A null argument becomes an empty string, so documentation is never null.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<PersonDetectorResult> = PersonDetectorResult::class
    override val kType: KType = typeOf<PersonDetectorResult>()
}
