/*
 * Describes a String engine parameter in the same way as the Boolean variant. Callers supply all
 * the descriptive metadata, while the class fixes the Kotlin class to String and works out the
 * type, origin and identifier itself.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class EventFileNameParameter(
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
    id: String? = null,
) : Parameter<String> {

    override val kotlinClass: KClass<String> = String::class
    /**
     * A null or omitted type argument yields typeOf<String>(). EventFileName depends on this,
     * since it passes no type.
     */
    override val type: KType = type ?: typeOf<String>()

    /**
     * Nothing sets this from outside, so origin is null for every instance.
     */
    override val origin: String? = null
    override val _id: String? = id
}
