/*
 * Implements Parameter<String> for the video file name as a plain value holder: constructor
 * arguments become fixed properties, and class, type and origin are set inside the class.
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

class VideoFileNameParameter(
        override val defaultValue: String,
        override val title: String,
        override val description: String,
        override val documentation: String,
        override val constraints: List<ParameterConstraint<String>>,
        type: KType? = null,
        override val category: String = "Generic",
        override val visibility: ParameterVisibility = ParameterVisibility.Public,
        override val annotations: List<ParameterAnnotation> = emptyList(),
        override val serializer: ParameterSerializer,
        override val _id: String? = null,
) : Parameter<String> {
    override val kotlinClass: KClass<String> = String::class
    /**
     * A null type, which is also the default, falls back to typeOf<String>(), so VideoFileName
     * gets the plain String type.
     */
    override val type: KType = type ?: typeOf<String>()
    /**
     * Origin is null for every instance, because no constructor argument sets it.
     */
    override val origin: String? = null
}
