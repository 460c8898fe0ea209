/*
 * Holds the metadata for a Float parameter as read-only properties filled from the constructor, so
 * an object can delegate Parameter<Float> to it. Only the type argument is processed: origin and
 * kotlinClass are fixed, and a null type is replaced with the reflected Float type.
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

class ExponentialSmoothingAlphaParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<Float> {
    override val origin: String? = null
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * ExponentialSmoothingAlpha passes null here, so its type resolves to typeOf<Float>(). A
     * non-null argument is stored unchanged.
     */
    override val type: KType = type ?: typeOf<Float>()
}
