/*
 * Has the same shape as the float parameter holders but is typed to Double. Constraints are
 * therefore ParameterConstraint<Double>, and the delegating time-gap object has to supply a Double
 * default. All values are fixed at construction, and nothing here validates the default against
 * the constraints list.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class AdaptiveRegionOfInterestMaxTimeDiffForPoseRoiParameter(
    override val defaultValue: Double,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Double>> = emptyList(),
    _type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<Double> {
    override val kotlinClass: KClass<Double> = Double::class
    /**
     * The fallback to typeOf<Double>() applies only when no KType is passed. The kotlinClass above
     * stays Double::class regardless, and origin is always null.
     */
    override val type: KType = _type ?: typeOf<Double>()
    override val origin: String? = null
}
