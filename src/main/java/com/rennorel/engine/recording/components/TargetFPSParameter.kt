/*
 * Defines a Parameter implementation that holds an Int, used for the target frame-rate setting.
 * Its KType can either be supplied by the caller or derived from Int.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The plain type argument is not a property. It only feeds the type override below.
 */
internal class TargetFPSParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<Int> {

    override val origin: String? = null
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * A null argument falls back to typeOf<Int>(). createTargetFPSParameter passes null, so it
     * ends up with the Int type.
     */
    override val type: KType = type ?: typeOf<Int>()
}
