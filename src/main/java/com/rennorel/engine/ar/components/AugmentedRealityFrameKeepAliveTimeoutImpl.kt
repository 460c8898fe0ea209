/*
 * Holds the fixed description of a Double parameter as plain values passed in at construction.
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class AugmentedRealityFrameKeepAliveTimeoutImpl(
    override val defaultValue: Double,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Double>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<Double> {
    override val origin: String? = null
    /**
     * The class reference is fixed to Double whatever the constructor receives, so only
     * defaultValue and constraints vary on the value side.
     */
    override val kotlinClass: KClass<Double> = Double::class
    /**
     * A null type argument falls back to the reified non-nullable Double type, so type is never
     * null.
     */
    override val type: KType = type ?: typeOf<Double>()
}
