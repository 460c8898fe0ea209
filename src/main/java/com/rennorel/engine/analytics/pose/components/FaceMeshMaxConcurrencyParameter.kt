/*
 * Implements Parameter<Int> as a plain holder: every value except type comes straight from the
 * constructor, and _id defaults to null.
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

class FaceMeshMaxConcurrencyParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null,
) : Parameter<Int> {

    /**
     * No origin is recorded for instances of this class.
     */
    override val origin: String? = null

    override val kotlinClass: KClass<Int> = Int::class
    /**
     * When no type is passed, the reified Int type is used, so kotlinClass and type agree by
     * default; passing a different KType would make the two disagree.
     */
    override val type: KType = type ?: typeOf<Int>()
}
