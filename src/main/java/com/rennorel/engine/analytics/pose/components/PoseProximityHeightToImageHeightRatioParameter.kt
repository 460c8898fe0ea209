/*
 * Implements Parameter<Float> as a plain holder of the values passed in, with defaults for
 * constraints, category, visibility, annotations, serializer and id.
 * PoseProximityHeightToImageHeightRatio then needs to supply only its default value and texts.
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

class PoseProximityHeightToImageHeightRatioParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>> = emptyList(),
    type: KType? = typeOf<Float>(),
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null,
) : Parameter<Float> {
    /**
     * origin starts as null and is the only mutable property, so it can be set after construction.
     */
    override var origin: String? = null
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * A null type argument falls back to typeOf<Float>(), which matches kotlinClass.
     */
    override val type: KType = type ?: typeOf<Float>()
}
