/*
 * Implements Parameter for String values. The caller supplies all descriptive fields, and the
 * reflection fields come from String, with an optional override of the reported type.
 * EventRecordingFilePath delegates to one instance.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class StringParameter(
    override val defaultValue: String,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<String>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<String> {
    /**
     * origin is always null for this parameter.
     */
    override val origin: String? = null
    override val kotlinClass = String::class
    /**
     * The constructor argument shadows the property here. A non-null type is used as given, and
     * null gives typeOf<String>(), as for EventRecordingFilePath.
     */
    override val type = type ?: typeOf<String>()
}
