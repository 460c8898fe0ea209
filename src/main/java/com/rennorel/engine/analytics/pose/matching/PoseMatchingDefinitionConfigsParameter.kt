/*
 * Implements Parameter for a list of strings as a plain holder of its constructor values. Only
 * kotlinClass, type and origin are set in the class body, and none of them change after
 * construction.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PoseMatchingDefinitionConfigsParameter(
    override val defaultValue: List<String>,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<List<String>>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<List<String>> {
    /**
     * Type arguments are erased at runtime, so List::class needs an unchecked cast, and the String
     * element type is kept only in type.
     */
    override val kotlinClass: KClass<List<String>> = List::class as KClass<List<String>>
    /**
     * A type passed by the caller wins; null falls back to typeOf, which keeps the String
     * argument.
     */
    override val type: KType = type ?: typeOf<List<String>>()
    /**
     * origin is null for every instance.
     */
    override val origin: String? = null
}
