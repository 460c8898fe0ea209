/*
 * Holds the fixed metadata of a Float-valued Parameter in read-only constructor properties, and
 * the score-threshold singleton delegates to an instance of it. Callers normally pass only the
 * default value and the three texts. Category, visibility, constraints, annotations, serializer
 * and id then fall back to the defaults declared here.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ActionFilterScoreThresholdParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>> = emptyList(),
    _type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<Float> {
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * A caller-supplied KType is used when given; otherwise the reified non-nullable Float type is
     * used. Because _type is a plain constructor argument, it is not kept as a property, and
     * kotlinClass stays Float::class either way.
     */
    override val type: KType = _type ?: typeOf<Float>()
    override val origin: String? = null
}
