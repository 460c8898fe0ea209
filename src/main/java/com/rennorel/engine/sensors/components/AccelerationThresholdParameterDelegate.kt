/*
 * Implements a Double-valued Parameter whose metadata are constructor properties with
 * acceleration-threshold defaults, so only the default value must be supplied. The Kotlin class
 * and type are fixed to Double here rather than chosen by the caller.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class AccelerationThresholdParameterDelegate(

    override val defaultValue: Double,

    override val title: String = "Acceleration threshold",
    override val description: String = "Make it higher or lower according to how much motion you want to detect.",
    override val documentation: String = "Make it higher or lower according to how much motion you want to detect.",
    override val constraints: List<ParameterConstraint<Double>> = listOf(),

    type: KType? = null,

    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = listOf(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null,

    ) : Parameter<Double> {

    override val kotlinClass: KClass<Double> = Double::class
    /**
     * A null type argument falls back to the reified KType of Double, so callers may leave it out.
     */
    override val type: KType = type ?: typeOf<Double>()
    /**
     * No origin is ever set for this parameter; it is always null.
     */
    override val origin: String? = null
}
