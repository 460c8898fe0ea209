/*
 * Implements Parameter<Float> as a plain holder. Most members come straight from constructor
 * arguments, while the Kotlin class, type, origin and id are set in the body.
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

public class TrajectoryTargetThresholdParameter(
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
    id: String? = null,
) : Parameter<Float> {
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * A null type argument falls back to the Float type, so TrajectoryTargetThreshold can leave it
     * out.
     */
    override val type: KType = type ?: typeOf<Float>()
    /**
     * Origin is always null for this class.
     */
    override val origin: String? = null
    /**
     * Keeps the optional id argument, which stays null when it is not passed, as in
     * TrajectoryTargetThreshold.
     */
    override val _id: String? = id
}
