/*
 * Double counterpart of the parameter metadata holder, used as the delegate for the heartbeat
 * singleton. Constructor arguments map one-to-one onto Parameter properties, except type, which is
 * resolved here, and origin, which is fixed.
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

internal class PosePresenceHeartbeatParameter(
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

    override val kotlinClass: KClass<Double> = Double::class

    /**
     * A null type argument resolves to typeOf<Double>(). The heartbeat singleton passes none, so
     * it reports the plain Double type.
     */
    override val type: KType = type ?: typeOf<Double>()

    /**
     * Always null because no constructor argument sets it. _id likewise stays null unless a caller
     * passes one.
     */
    override val origin: String? = null
}
