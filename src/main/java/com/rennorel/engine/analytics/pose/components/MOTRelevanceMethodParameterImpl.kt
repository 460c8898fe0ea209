/*
 * Backs the relevance-method parameter with fixed type metadata. Unlike the other implementations,
 * it takes no KType argument, so the enum type cannot be overridden by callers.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Constructor values are stored unchanged. Nothing here checks that defaultValue satisfies the
 * given constraints.
 */
internal class MOTRelevanceMethodParameterImpl(
    override val defaultValue: RelevanceMethod,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<RelevanceMethod>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<RelevanceMethod> {
    /**
     * Declared as Nothing?, so this property can only ever hold null.
     */
    override val origin: Nothing? = null
    override val kotlinClass = RelevanceMethod::class
    /**
     * Computed once for each instance and always RelevanceMethod, so any generic type information
     * has to come from the enum itself.
     */
    override val type: KType = typeOf<RelevanceMethod>()
}
