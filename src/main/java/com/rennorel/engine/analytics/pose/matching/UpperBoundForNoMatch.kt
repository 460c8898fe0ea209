/*
 * Defines one integer parameter with a default of 10, described as the number of matching poses
 * below which matching switches to a not matching state. It sets no constraints, falls in the
 * Generic category and uses the generic serializer.
 */
package com.rennorel.engine.analytics.pose.matching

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
 * The public singleton forwards every Parameter<Int> member to the anonymous object below, so
 * callers only ever see the interface.
 */
public object UpperBoundForNoMatch : Parameter<Int> by object : Parameter<Int> {
    override val title: String
        get() = "Upper Bound For No Match"
    override val description: String
        get() = "Number of matching poses under which to switch to not matching state."
    override val documentation: String
        get() = "Number of matching poses under which to switch to not matching state."
    /**
     * The getter returns 10 on each read rather than storing a field.
     */
    override val defaultValue: Int
        get() = 10
    /**
     * The list is empty, so this object sets no range on the value.
     */
    override val constraints: List<ParameterConstraint<Int>> = emptyList()
    override val kotlinClass: KClass<Int> = Int::class
    override val type: KType = typeOf<Int>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    /**
     * Both origin and _id are left null for this parameter.
     */
    override val origin: String? = null
    override val _id: String? = null
}
