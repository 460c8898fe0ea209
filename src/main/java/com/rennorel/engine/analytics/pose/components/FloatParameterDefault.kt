/*
 * The Float counterpart of the Boolean holder: it stores the metadata the caller supplies and
 * fixes the runtime type to Float. RunFullFramePosePeriodicallyAfterSeconds forwards its Parameter
 * members to an instance of it.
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
 * constraints defaults to an empty list and origin to null, so callers such as
 * RunFullFramePosePeriodicallyAfterSeconds can leave both out.
 */
internal class FloatParameterDefault(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>> = emptyList(),
    override val origin: String?=null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
): Parameter<Float> {
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * typeOf keeps the full KType, while kotlinClass above gives only the plain class; both are
     * pinned to Float.
     */
    override val type: KType = typeOf<Float>()
}
