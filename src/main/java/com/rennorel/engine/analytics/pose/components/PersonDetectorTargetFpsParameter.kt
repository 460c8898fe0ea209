/*
 * Holds an Int parameter's metadata as read-only properties. Most properties come straight from
 * the constructor, while origin, kotlinClass, type and _id are fixed or derived here.
 * PersonDetectorTargetFPS delegates to a single instance, so these values are computed once when
 * that instance is constructed.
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
 * Defines a Parameter with fixed kotlinClass = [Int::class] and type defaulting to typeOf<[Int]>().
 */
class PersonDetectorTargetFpsParameter(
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
    id: String?,
) : Parameter<Int> {
    /**
     * This is null for every instance, whatever constructor arguments are given.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * A null type argument yields typeOf<Int>(). For example, the PersonDetectorTargetFPS delegate
     * passes null, so it reports the non-nullable Int type.
     */
    override val type: KType = type ?: typeOf<Int>()
    /**
     * The id argument is kept unchanged, including when it is null.
     */
    override val _id: String? = id
}
