/*
 * Holds the metadata of a Boolean-valued Parameter. Every value comes in through the constructor,
 * and the class only adds the runtime type information. SendAllTransitions hands its whole
 * Parameter implementation to one instance of this class.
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

internal class BooleanParameterDefault(
    override val defaultValue: Boolean,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Boolean>> = emptyList(),
    override val origin: String? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<Boolean> {
    /**
     * kotlinClass and type are fixed in the class body rather than taken as arguments, so both
     * always describe Boolean and cannot disagree with the generic type.
     */
    override val kotlinClass: KClass<Boolean> = Boolean::class
    override val type: KType = typeOf<Boolean>()
}
