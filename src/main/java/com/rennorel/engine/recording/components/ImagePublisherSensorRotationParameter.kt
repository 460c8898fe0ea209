/*
 * Carries the sensor-rotation parameter's values as constructor properties and pins origin, class
 * and type to the Rotation enum, the same layout as the lens-facing parameter class.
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

/** Enum parameter holding the sensor rotation; all other behaviour comes from the [Parameter] defaults. */
class ImagePublisherSensorRotationParameter(
    override val defaultValue: Rotation,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Rotation>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<Rotation> {
    /**
     * Nothing? narrows the inherited property so it can only be null.
     */
    override val origin: Nothing? = null
    override val kotlinClass: KClass<Rotation> = Rotation::class
    /**
     * Reflects the non-null Rotation type and is evaluated once when the instance is constructed,
     * matching kotlinClass.
     */
    override val type: KType = typeOf<Rotation>()
}
