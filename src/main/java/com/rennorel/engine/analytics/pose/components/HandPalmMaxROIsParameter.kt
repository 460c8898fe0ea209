/*
 * Holds the fixed description of an Int parameter. Every value comes in through the constructor
 * and is exposed unchanged, except the derived Kotlin type and an origin that starts as null.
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

internal class HandPalmMaxROIsParameter(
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
    override val _id: String?
) : Parameter<Int> {
    override val kotlinClass: KClass<Int> = Int::class

    /**
     * An explicit type argument wins. When it is left at its null default, as HandPalmMaxROIs
     * does, the reified Int type is used, so type and kotlinClass agree.
     */
    override val type: KType = type ?: typeOf<Int>()

    override var origin: String? = null
        private set

}
