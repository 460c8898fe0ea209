/*
 * Holds the metadata of a Float parameter so that an object can implement Parameter by delegation.
 * Constraints, annotations, serializer and id have defaults that callers may omit. The optional
 * type argument overrides the reported KType.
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

/**
 * Factor that can be set to trigger use of FullFrame inference if RoI
 * area is X times larger than the image area.
 */
class RunFullFrameIfRoiTooLargeParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>> = emptyList(),
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<Float> {
    /**
     * No origin is reported; Nothing? admits only null.
     */
    override val origin: Nothing?
        get() = null
    override val kotlinClass: KClass<Float>
        get() = Float::class
    /**
     * A null type argument falls back to typeOf<Float>(), resolved once at construction, while
     * kotlinClass stays Float either way.
     */
    override val type: KType = type ?: typeOf<Float>()
}
