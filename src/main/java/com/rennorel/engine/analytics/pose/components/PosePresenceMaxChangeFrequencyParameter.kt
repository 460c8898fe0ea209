/*
 * Holds the fixed metadata behind the Double parameter for pose-presence updates. This lets the
 * singleton object satisfy Parameter<Double> through class delegation instead of overriding each
 * member itself.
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
 * Constraints are typed to Double here, matching the parameter's value type. Callers may omit only
 * type and _id, which both default to null.
 */
class PosePresenceMaxChangeFrequencyParameter(
    override val defaultValue: Double,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Double>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<Double> {
    /**
     * Always Double::class, whatever the type argument holds.
     */
    override val kotlinClass: KClass<Double> = Double::class

    /**
     * A non-null type argument is kept as given. A null one falls back to typeOf<Double>(), and
     * that call needs this opt-in.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override val type: KType = type ?: typeOf<Double>()

    /**
     * Origin is never a constructor input, so each instance reports null.
     */
    override val origin: String? = null
}
