/*
 * Implements Parameter<Boolean> as a plain value holder. Most constructor arguments become
 * overriding properties unchanged, while type and id serve only as inputs to derived properties.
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

class UseAdaptiveRegionOfInterestParameter(
    override val defaultValue: Boolean,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Boolean>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    id: String?,
) : Parameter<Boolean> {
    override val kotlinClass: KClass<Boolean> = Boolean::class
    /**
     * A null argument yields Boolean's KType, as happens when UseAdaptiveRegionOfInterest passes
     * type = null.
     */
    override val type: KType = type ?: typeOf<Boolean>()
    /**
     * Every instance reports a null origin, because no constructor argument sets it.
     */
    override val origin: String? = null
    override val _id: String? = id
}
