/*
 * Implements Parameter<Int> as a plain value holder. Descriptive properties come straight from the
 * constructor, while kotlinClass, origin and type are fixed or derived here.
 */
package com.rennorel.engine.analytics.pose.parameters

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PoseTargetFPSParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>> = emptyList(),
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<Int> {

    override val kotlinClass: KClass<Int> = Int::class
    override val origin = null
    /**
     * A KType passed by the caller takes precedence; otherwise typeOf<Int>() is used, which
     * matches kotlinClass above.
     */
    override val type: KType = type ?: typeOf<Int>()
}
