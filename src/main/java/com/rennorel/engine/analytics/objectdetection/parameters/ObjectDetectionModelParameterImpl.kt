/*
 * Stores a string Parameter's metadata as overriding constructor properties; the delegating
 * singleton fills everything but type and _id, so _id stays null.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ObjectDetectionModelParameterImpl(
    override val defaultValue: String,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<String>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String? = null
) : Parameter<String> {
    /**
     * Starts null and is never set in this class; because the singleton delegates here, writes
     * through it land on this instance.
     */
    override var origin: String? = null
    override val kotlinClass: KClass<String> = String::class
    /**
     * The right-hand type is the constructor argument, not this property, so a null argument
     * resolves to typeOf<String>().
     */
    override val type = type ?: typeOf<String>()
}
