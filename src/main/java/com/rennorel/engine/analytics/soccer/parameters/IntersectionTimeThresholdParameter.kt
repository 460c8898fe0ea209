/*
 * Backs IntersectionTimeThreshold with a Parameter<Float> implementation: the object forwards
 * every Parameter member to an instance built with its 0.5 default and texts, and this class only
 * stores those arguments.
 */
package com.rennorel.engine.analytics.soccer.parameters

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class IntersectionTimeThresholdParameter(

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
     * Since the object hands in type = null, this resolves to typeOf<Float>(); a non-null argument
     * is used as given.
     */
    override val type: KType = type ?: typeOf<Float>()
}
