/*
 * Describes a parameter whose value is a kotlinx serialization module and backs the
 * SerializersModule object through delegation. All metadata comes from constructor arguments and
 * is fixed once built. Optional arguments default to empty annotation and constraint lists and
 * GenericParameterSerializer.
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

/**
 * Inside this package, the unqualified name SerializersModule refers to the object of that name,
 * so the kotlinx type is written fully qualified throughout.
 */
internal class SerializersModuleParameter(
    _base: kotlinx.serialization.modules.SerializersModule,
    _category: String,
    _title: String,
    _description: String,
    private val _annotations: List<ParameterAnnotation> = emptyList(),
    _documentation: String? = null,
    _constraints: List<ParameterConstraint<kotlinx.serialization.modules.SerializersModule>> = emptyList(),
    _serializer: ParameterSerializer = GenericParameterSerializer
) : Parameter<kotlinx.serialization.modules.SerializersModule> {

    override val origin: String? = null

    /**
     * The default is the module instance passed in, which for the object is an
     * EmptySerializersModule.
     */
    override val defaultValue = _base

    override val category = _category

    override val title = _title

    override val description = _description

    /**
     * Uses the description when no documentation is given.
     */
    override val documentation = _documentation ?: _description

    override val visibility = ParameterVisibility.Public

    override val annotations = _annotations

    override val serializer = _serializer

    /**
     * Both this and type point at the kotlinx module type, not at the object that shares its name.
     */
    override val kotlinClass: KClass<kotlinx.serialization.modules.SerializersModule> = kotlinx.serialization.modules.SerializersModule::class

    override val type: KType = typeOf<kotlinx.serialization.modules.SerializersModule>()

    override val constraints = _constraints

    override val _id: String? = null

}
