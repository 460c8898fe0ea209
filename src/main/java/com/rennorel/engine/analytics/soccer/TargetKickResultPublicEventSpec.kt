/*
 * Describes TargetKickResult as a public event, giving its documentation plus KClass and KType;
 * TargetKickResult's companion object delegates to an instance.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class TargetKickResultPublicEventSpec(doc: String?) : PublicEventSpec<TargetKickResult> {
    /**
     * A null doc becomes an empty string, so documentation is never null.
     */
    override val documentation: String = doc ?: ""
    override val type: KClass<TargetKickResult> = TargetKickResult::class
    override val kType: KType = typeOf<TargetKickResult>()
}
