/*
 * Carries the metadata for a Float-valued parameter. Every field except kotlinClass, type and
 * origin is taken as given from the constructor arguments.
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

internal class HandPalmMinimumFPSParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<Float> {
    override val kotlinClass: KClass<Float> = Float::class

    /**
     * A KType supplied by the caller takes precedence. With the default null, which
     * HandPalmMinimumFPS leaves in place, the reified Float type from typeOf is used, so type
     * matches kotlinClass.
     */
    override val type: KType = type ?: typeOf<Float>()

    override var origin: String? = null
        private set

}
