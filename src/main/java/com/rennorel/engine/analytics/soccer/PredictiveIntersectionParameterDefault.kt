/*
 * Holds the values behind PredictiveIntersectionParameter as plain read-only properties, copied
 * straight from the constructor arguments. The object passes its title, text and default here, and
 * the other arguments keep their defaults: category "Generic", Internal visibility, no annotations
 * and GenericParameterSerializer.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PredictiveIntersectionParameterDefault(
    defaultValue: Boolean,
    title: String,
    description: String,
    documentation: String,
    constraints: List<ParameterConstraint<Boolean>>,
    type: KType? = null,
    category: String = "Generic",
    visibility: ParameterVisibility = ParameterVisibility.Internal,
    annotations: List<ParameterAnnotation> = listOf(
    ),
    serializer: ParameterSerializer = GenericParameterSerializer,
    _id: String? = null,
) : Parameter<Boolean> {
    /**
     * Starts as null and can be reassigned only from inside this class, which never does so.
     */
    override var origin: String? = null
        private set

    override val defaultValue = defaultValue
    override val title = title
    override val description = description
    override val documentation = documentation
    override val constraints = constraints
    /**
     * Gives the runtime class as a value, alongside the full type below.
     */
    override val kotlinClass = Boolean::class
    /**
     * A null type argument, the default, falls back to the reflected Boolean type.
     */
    override val type = type ?: typeOf<Boolean>()
    override val category = category
    override val visibility = visibility
    override val annotations = annotations
    override val serializer = serializer
    override val _id = _id
}
