/*
 * Holds fixed metadata for a String parameter, taken from constructor arguments and set once at
 * construction. The LogFileName object forwards its Parameter members to a single instance.
 * Optional arguments default to no annotations, no constraints and GenericParameterSerializer.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class LogFileNameParameter(
    _base: String,
    _category: String,
    _title: String,
    _description: String,
    private val _annotations: List<ParameterAnnotation> = emptyList(),
    _documentation: String? = null,
    _constraints: List<ParameterConstraint<String>> = emptyList(),
    _serializer: ParameterSerializer = GenericParameterSerializer
) : Parameter<String> {

    override val origin: String? = null

    /**
     * The base argument is used unchanged as the default value.
     */
    override val defaultValue = _base

    override val category = _category

    override val title = _title

    override val description = _description

    /**
     * When no documentation is passed, this falls back to the description, so it is never null.
     */
    override val documentation = _documentation ?: _description

    override val visibility = ParameterVisibility.Public

    override val annotations = _annotations

    override val serializer = _serializer

    override val kotlinClass: KClass<String> = String::class

    override val type: KType = typeOf<String>()

    override val constraints = _constraints

    /**
     * Like origin, the id is always null for this parameter.
     */
    override val _id: String? = null

}
