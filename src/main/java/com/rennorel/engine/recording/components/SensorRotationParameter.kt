/*
 * Defines a Parameter implementation whose value is a Rotation. The caller supplies all metadata,
 * constraints and the serializer, while origin and the reflection class and type are fixed in the
 * body.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class SensorRotationParameter(
    override val defaultValue: Rotation,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Rotation>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<Rotation> {

    /**
     * Because origin is typed Nothing?, it can only ever hold null.
     */
    override val origin: Nothing? = null
    override val kotlinClass: KClass<Rotation> = Rotation::class
    /**
     * Reified typeOf yields the non-nullable Rotation KType.
     */
    override val type: KType = typeOf<Rotation>()
}
