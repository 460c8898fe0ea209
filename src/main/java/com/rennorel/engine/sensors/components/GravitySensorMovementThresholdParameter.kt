/*
 * Holds the fixed metadata of a Float-valued parameter as read-only properties copied from
 * constructor arguments, so an object can implement Parameter<Float> by delegating to an instance.
 * Only the reflected type is computed; everything else is stored as given.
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

internal class GravitySensorMovementThresholdParameter(
    defaultValue: Float,
    title: String,
    description: String,
    documentation: String,
    constraints: List<ParameterConstraint<Float>>,
    type: KType? = null,
    category: String,
    visibility: ParameterVisibility = ParameterVisibility.Public,
    annotations: List<ParameterAnnotation> = emptyList(),
    serializer: ParameterSerializer,
    id: String? = null
) : Parameter<Float> {
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * An explicit KType wins over typeOf<Float>(); passing null, the default, yields the
     * non-nullable Float type.
     */
    override val type: KType = type ?: typeOf<Float>()
    override val defaultValue: Float = defaultValue
    override val title: String = title
    override val description: String = description
    override val documentation: String = documentation
    /**
     * origin is always null because the constructor takes no argument for it, and the optional id
     * is exposed only through _id.
     */
    override val origin: String? = null
    override val _id: String? = id
    override val constraints: List<ParameterConstraint<Float>> = constraints
    override val category: String = category
    override val annotations = annotations
    override val visibility = visibility
    override val serializer = serializer
}
