/*
 * Holds Boolean parameter metadata by storing constructor arguments as Parameter<Boolean> members
 * and setting the rest in the body. It matches the Float threshold holder except for the value
 * type.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class UseParabolaSpeedEstimationParameter(
    override val defaultValue: Boolean,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Boolean>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    id: String? = null,
) : Parameter<Boolean> {
    override val kotlinClass: KClass<Boolean> = Boolean::class
    /**
     * A null type argument falls back to typeOf<Boolean>(), so callers such as
     * UseParabolaSpeedEstimation can leave it out.
     */
    override val type: KType = type ?: typeOf<Boolean>()
    override val origin: String? = null
    /**
     * This is the id argument, null unless it is passed; origin above is fixed at null.
     */
    override val _id: String? = id
}
