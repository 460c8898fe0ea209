/*
 * Declares an integer parameter giving how many sections per row are made on the goal plane, with
 * a default of 2, a RangeConstraint built from 1 and public visibility in the Generic category.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Every Parameter member is delegated to one anonymous implementation, so the singleton carries
 * only constant values apart from origin.
 */
object AvailableSectionsPerRowParameter : Parameter<Int> by object : Parameter<Int> {
    override val defaultValue: Int = 2
    override val title: String = "Sections per row"
    override val description: String = "The number of sections to create on the goal plane per row."
    override val documentation: String = "The number of sections to create on the goal plane per row."
    override val constraints: List<ParameterConstraint<Int>> = listOf(RangeConstraint(1))
    override val kotlinClass: KClass<Int> = Int::class
    override val type: KType = typeOf<Int>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    /**
     * origin is the only mutable member and starts as null, so it can be set after creation, while
     * _id stays null.
     */
    override var origin: String? = null
    override val _id: String? = null
}
