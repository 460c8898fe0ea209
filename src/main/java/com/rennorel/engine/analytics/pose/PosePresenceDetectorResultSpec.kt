/*
 * Describes PosePresenceDetectorResult for the event system through its documentation text, its
 * KClass and its full KType.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class PosePresenceDetectorResultSpec(
    doc: String?
) : PublicEventSpec<PosePresenceDetectorResult> {
    /**
     * A null doc becomes an empty string, so documentation is never null.
     */
    public override val documentation: String = doc ?: ""
    override val type: KClass<PosePresenceDetectorResult> = PosePresenceDetectorResult::class
    override val kType: KType = typeOf<PosePresenceDetectorResult>()
}
