/*
 * Stores the values of an Int parameter for the thread count. Constructor arguments become
 * overriding properties, except type and id, which the body resolves.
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
 * type and id are not declared as properties, so the body can turn them into the overriding type
 * and _id members.
 */
class PersonDetectorMaximumPipelineThreadsSpec(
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
        id: String?
) : Parameter<Int> {
    /**
     * Fixed to Int::class, in line with Parameter<Int>.
     */
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * Falls back to typeOf<Int>() when type is null, so this member never holds null.
     */
    override val type: KType = type ?: typeOf<Int>()
    /**
     * Copies id as given, so a null id leaves _id null.
     */
    override val _id: String? = id
    /**
     * Set to null for every instance, whatever arguments are passed.
     */
    override val origin: String? = null
}
