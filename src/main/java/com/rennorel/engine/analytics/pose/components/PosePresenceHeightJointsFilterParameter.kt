/*
 * Metadata holder for a parameter whose value is a list of strings, acting as the delegate behind
 * the height joints filter. Unlike the scalar holders, it must bridge Kotlin's erased class
 * literal and the full generic type.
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

internal class PosePresenceHeightJointsFilterParameter(
    override val defaultValue: List<String>,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<List<String>>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<List<String>> {

    /**
     * List::class is a KClass<List<*>>, because class literals carry no type arguments. The cast
     * to KClass<List<String>> is therefore unchecked, and the element type is not verified at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override val kotlinClass: KClass<List<String>> = List::class as KClass<List<String>>

    /**
     * typeOf keeps the String type argument that kotlinClass loses, so code that needs the element
     * type must read type rather than kotlinClass.
     */
    override val type: KType = type ?: typeOf<List<String>>()

    /**
     * Fixed to null, as in the other parameter holders shown here.
     */
    override val origin: String? = null
}
