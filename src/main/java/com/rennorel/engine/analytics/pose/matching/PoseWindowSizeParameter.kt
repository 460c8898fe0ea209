/*
 * Implements Parameter<Int> by storing its constructor values as they are passed. Only
 * kotlinClass, type and origin are set in the class body, and they stay fixed after construction.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The type argument is a plain constructor parameter, not a property, and is read only when the
 * type property is initialized.
 */
class PoseWindowSizeParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<Int> {
    /**
     * Int has no type arguments, so Int::class needs no cast.
     */
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * A type passed by the caller wins; null falls back to typeOf<Int>().
     */
    override val type: KType = type ?: typeOf<Int>()
    /**
     * origin is null for every instance.
     */
    override val origin: String? = null
}
