/*
 * Implements a String parameter whose descriptive fields are all supplied by the caller, as
 * PoseModelForFullFrame does through delegation. The origin is fixed to null, the Kotlin class is
 * fixed to String, and the reflected type defaults to String when none is given.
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

class PoseModelForFullFrameParameter(
    override val _id: String?,
    override val defaultValue: String,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val constraints: List<ParameterConstraint<String>>,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    type: KType?
): Parameter<String> {
    override val origin: String? = null
    override val kotlinClass: KClass<String> = String::class
    /**
     * Here type refers to the constructor argument, so a null argument, as PoseModelForFullFrame
     * passes, resolves to typeOf<String>().
     */
    override val type: KType = type ?: typeOf<String>()
}
