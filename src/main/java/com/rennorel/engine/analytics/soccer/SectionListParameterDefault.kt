/*
 * Holds the values behind SectionListParameter, copied from the constructor into read-only
 * overrides of Parameter<List<Int>>. It differs from the Boolean defaults in two ways: its
 * visibility default is Public, and it must describe a generic type, so the runtime class and the
 * full KType carry different amounts of detail.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class SectionListParameterDefault(
    defaultValue: List<Int>,
    title: String,
    description: String,
    documentation: String,
    constraints: List<ParameterConstraint<List<Int>>>,
    type: KType? = null,
    category: String = "Generic",
    visibility: ParameterVisibility = ParameterVisibility.Public,
    annotations: List<ParameterAnnotation> = listOf(
    ),
    serializer: ParameterSerializer = GenericParameterSerializer,
    _id: String? = null,
) : Parameter<List<Int>> {
    /**
     * Starts as null and can be reassigned only from inside this class, which never does so.
     */
    override var origin: String? = null
        private set

    override val defaultValue = defaultValue
    override val title = title
    override val description = description
    override val documentation = documentation
    override val constraints = constraints
    /**
     * List::class is typed KClass<List<*>>, so an unchecked cast is needed to match the declared
     * List<Int>. At runtime the Int argument is erased, so this value cannot tell a list of Int
     * from any other list.
     */
    override val kotlinClass = List::class as KClass<List<Int>>
    /**
     * typeOf keeps the Int type argument that kotlinClass loses.
     */
    override val type = type ?: typeOf<List<Int>>()
    override val category = category
    override val visibility = visibility
    override val annotations = annotations
    override val serializer = serializer
    override val _id = _id
}
