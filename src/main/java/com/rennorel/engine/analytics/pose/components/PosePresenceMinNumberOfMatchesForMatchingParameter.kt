/*
 * Stores an integer parameter's settings as constructor values behind the Parameter interface, so
 * PosePresenceMinNumberOfMatchesForMatching can delegate to it. Nothing changes after
 * construction.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Internal, so only code in the same module can build one.
 */
internal class PosePresenceMinNumberOfMatchesForMatchingParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    id: String?,
) : Parameter<Int> {

    override val kotlinClass: KClass<Int> = Int::class
    /**
     * A null type argument falls back to the reflected Int type.
     */
    override val type = type ?: typeOf<Int>()
    override val origin: String? = null
    /**
     * Passes the id argument through unchanged, so null stays null.
     */
    override val _id: String? = id

}
