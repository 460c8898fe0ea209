/*
 * Implements Parameter<Double> as a plain holder: nearly every member is a constructor property,
 * and only the Kotlin class, type and origin are set in the body.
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

internal class PosePresenceDetectorHeartbeatParameter(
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
     * Computed on each access and always Double::class, whatever the constructor received.
     */
    override val kotlinClass: KClass<Double>
        get() = Double::class

    /**
     * Falls back to typeOf<Double>() when the type argument is omitted or null, so this property
     * is never null.
     */
    override val type: KType =
        type ?: typeOf<Double>()

    /**
     * Always null here, because no constructor argument sets it.
     */
    override val origin: String? = null
}
