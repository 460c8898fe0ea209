/*
 * Describes a Boolean engine parameter. The caller supplies all of its descriptive metadata at
 * construction, and the class exposes it through the Parameter interface. Only the runtime type
 * information, origin and identifier are worked out here.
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

class EnableVideoRecordingParameter(
        override val defaultValue: Boolean,
        override val title: String,
        override val description: String,
        override val documentation: String,
        override val constraints: List<ParameterConstraint<Boolean>>,
        type: KType? = null,
        override val category: String,
        override val visibility: ParameterVisibility,
        override val annotations: List<ParameterAnnotation>,
        override val serializer: ParameterSerializer,
        id: String? = null
) : Parameter<Boolean> {

    override val kotlinClass: KClass<Boolean> = Boolean::class
    /**
     * Inside this initializer the constructor argument shadows the property, so a null or omitted
     * argument falls back to typeOf<Boolean>().
     */
    override val type: KType = type ?: typeOf<Boolean>()

    override val origin: String? = null
    /**
     * Holds the constructor id unchanged, which is null when the id is omitted.
     */
    override val _id: String? = id
}
