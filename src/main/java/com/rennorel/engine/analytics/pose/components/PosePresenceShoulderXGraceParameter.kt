/*
 * Stores a Float parameter's fields as constructor values, with origin fixed to null and the
 * Kotlin class fixed to Float. It serves as the delegate behind PosePresenceShoulderXGrace.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The type argument is not a property. In the body, the name type means this nullable argument,
 * which the overriding property falls back from.
 */
class PosePresenceShoulderXGraceParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null,
) : Parameter<Float> {
    /**
     * It stays null for every instance, since no constructor argument can set it.
     */
    override val origin: String? = null
    /**
     * Its inferred type is KClass<Float>, which matches the Float in Parameter<Float>.
     */
    override val kotlinClass = Float::class
    // Falls back to the Float type when none is given
    override val type: KType = type ?: typeOf<Float>()
}
