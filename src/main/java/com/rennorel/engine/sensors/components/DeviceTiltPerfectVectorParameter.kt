/*
 * Stores the default and metadata of a List<Int> parameter; the DeviceTiltPerfectVector object
 * delegates Parameter<List<Int>> to one instance, so its default listOf(0, 950, 300) and its texts
 * are read from here.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class DeviceTiltPerfectVectorParameter(
    override val defaultValue: List<Int>,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<List<Int>>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
): Parameter<List<Int>> {
    override var origin: String? = null
        private set
    /**
     * Kotlin allows no class literal with type arguments, so List::class is cast; the Int element
     * type survives only in type below.
     */
    @Suppress("UNCHECKED_CAST")
    override val kotlinClass: KClass<List<Int>> = List::class as KClass<List<Int>>
    /**
     * Null from the vector object falls back to typeOf<List<Int>>().
     */
    override val type: KType = type ?: typeOf<List<Int>>()
}
