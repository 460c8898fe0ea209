/*
 * Has the same shape as the Float threshold parameter but for Int: a plain holder of
 * constructor-supplied metadata that SamplingRate delegates to.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class SamplingRateParameter(
    defaultValue: Int,
    title: String,
    description: String,
    documentation: String,
    constraints: List<ParameterConstraint<Int>>,
    type: KType? = null,
    category: String,
    visibility: ParameterVisibility = ParameterVisibility.Public,
    annotations: List<ParameterAnnotation> = emptyList(),
    serializer: ParameterSerializer,
    id: String? = null
) : Parameter<Int> {
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * A supplied KType overrides typeOf<Int>(); with the default null, the non-nullable Int type
     * is used.
     */
    override val type: KType = type ?: typeOf<Int>()
    override val defaultValue: Int = defaultValue
    override val title: String = title
    override val description: String = description
    override val documentation: String = documentation
    /**
     * Always null, since no constructor argument feeds it; the optional id surfaces only as _id.
     */
    override val origin: String? = null
    override val _id: String? = id
    override val constraints: List<ParameterConstraint<Int>> = constraints
    override val category: String = category
    override val annotations = annotations
    override val visibility = visibility
    override val serializer = serializer
}
