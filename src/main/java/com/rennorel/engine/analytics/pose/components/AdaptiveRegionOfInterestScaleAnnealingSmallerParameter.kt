/*
 * Carries the fixed metadata of a Float parameter so an object can implement Parameter through
 * delegation. It holds no state beyond its constructor values and performs no validation of the
 * default against the constraints.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class AdaptiveRegionOfInterestScaleAnnealingSmallerParameter(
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
    id: String?
) : Parameter<Float> {
    override val kotlinClass = Float::class
    /**
     * When no KType is supplied, typeOf<Float>() is used so the reported type stays consistent
     * with kotlinClass.
     */
    override val type = type ?: typeOf<Float>()
    /**
     * origin is hard-coded to null, and _id simply exposes the optional id from the constructor.
     */
    override val origin: String? = null
    override val _id: String? = id
}
