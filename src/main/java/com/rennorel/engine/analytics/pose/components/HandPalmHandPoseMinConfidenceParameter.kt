/*
 * Holds the fixed metadata of a Float-valued Parameter in the same shape as the Double variant:
 * only the default value, title, description and serializer are required, other properties take
 * defaults, and value class and origin are set in the body.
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

/**
 * An omitted documentation copies description at construction and an omitted _id stays null, which
 * is how HandPalmHandPoseMinConfidence builds its instance.
 */
internal class HandPalmHandPoseMinConfidenceParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String = description,
    override val constraints: List<ParameterConstraint<Float>> = emptyList(),
    override val type: KType = typeOf<Float>(),
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<Float> {

    /**
     * Fixed to Float::class, matching the typeOf<Float>() default of type.
     */
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * No instance of this class reports an origin.
     */
    override val origin: String? = null
}
