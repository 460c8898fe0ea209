/*
 * Implements Parameter<String> as a plain holder whose properties all come from the constructor.
 * The defaults give no constraints, public visibility, the "Generic" category, the generic
 * serializer and no id. As a result, VideoRecordingIdentifier supplies only a default value and
 * its texts.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class VideoRecordingIdentifierParameter(
    override val defaultValue: String,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<String>> = emptyList(),
    override val type: KType = typeOf<String>(),
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<String> {
    /**
     * Starts as null and has a private setter; nothing in this class assigns it, so other code can
     * only read it.
     */
    override var origin: String? = null
        private set

    /**
     * Fixed to String::class to match the typeOf<String>() default of type.
     */
    override val kotlinClass: KClass<String> = String::class
}
