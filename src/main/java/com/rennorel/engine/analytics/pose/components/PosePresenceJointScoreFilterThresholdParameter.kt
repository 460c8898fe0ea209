/*
 * Backs the joint-score threshold object with constant Float metadata. Each property is fixed at
 * construction, so the delegating object always returns the same values.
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
 * The type constructor argument is not stored as given. It only feeds the type property below, and
 * _id defaults to null when omitted.
 */
class PosePresenceJointScoreFilterThresholdParameter(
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
    override val _id: String? = null
) : Parameter<Float> {
    /**
     * The class is fixed at Float::class and does not depend on the type argument.
     */
    override val kotlinClass: KClass<Float> = Float::class

    /**
     * A null type resolves to typeOf<Float>(), and this opt-in covers that call. Any non-null
     * KType the caller passes is used as it is.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override val type: KType = type ?: typeOf<Float>()

    /**
     * Origin is always null because the constructor gives no way to set it.
     */
    override val origin: String? = null
}
