/*
 * Holds the fixed metadata of an Int-valued Parameter, shaped like the Float and Double variants
 * with only the value type changed; the serializer has no default and must always be supplied.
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

/**
 * Beyond the required arguments, HandPalmMaxConcurrency sets only annotations and constraints, so
 * category stays "Generic", visibility stays Public and _id stays null.
 */
internal class HandPalmMaxConcurrencyParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String = description,
    override val constraints: List<ParameterConstraint<Int>> = emptyList(),
    override val type: KType = typeOf<Int>(),
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<Int> {

    /**
     * Fixed to Int::class alongside the typeOf<Int>() default of type.
     */
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * Every instance of this class reports a null origin.
     */
    override val origin: String? = null
}
