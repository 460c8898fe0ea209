/*
 * Stores the default and metadata of a Float parameter; the DeviceTiltAngleThreshold object
 * delegates its Parameter<Float> interface to one instance, so each property read on that object
 * lands here.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class DeviceTiltAngleThresholdParameter(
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
    override val _id: String?,
): Parameter<Float> {
    /**
     * Starts null, and with the private setter only this class could change it; nothing here does.
     */
    override var origin: String? = null
        private set
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * The threshold object passes null, so this falls back to typeOf<Float>().
     */
    override val type: KType = type ?: typeOf<Float>()
}
