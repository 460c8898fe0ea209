/*
 * Stores the fixed metadata for a Float parameter. Each constructor argument becomes an override
 * of Parameter<Float> as given, while the body sets origin, kotlinClass and type itself.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class IntersectionDistanceThresholdParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String,
) : Parameter<Float> {

    override val origin: String? = null
    override val kotlinClass = Float::class
    /**
     * A non-null KType argument is kept as is; null, as passed by the
     * IntersectionDistanceThreshold object, gives typeOf<Float>().
     */
    override val type = type ?: typeOf<Float>()
}
