/*
 * Holds the metadata for an integer parameter. Every constructor argument except type is exposed
 * directly as an overridden property, and origin, kotlinClass and type are fixed or derived in the
 * body.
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

class HandRecropTargetFPSImpl(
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
    override val _id: String?,
): Parameter<Int> {

    /**
     * origin is always null, regardless of constructor input.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * An explicit KType is kept, and null yields typeOf<Int>(). This keeps the property non-null
     * and consistent with kotlinClass in the fallback case.
     */
    override val type = type ?: typeOf<Int>()


}
