/*
 * Implements Parameter for the EventRecordingFormat enum. The caller passes all descriptive
 * fields, and the class fixes the reflection fields to that enum. EventRecordingFileFormat
 * delegates to one instance of it.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.typeOf

/**
 * Unlike StringParameter and EventsParameter, this class has no type argument, so no caller can
 * override the reported type.
 */
class EventRecordingFormatParameter(
    override val defaultValue: EventRecordingFormat,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<EventRecordingFormat>>,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?,
) : Parameter<EventRecordingFormat> {
    /**
     * origin is always null for this parameter.
     */
    override val origin: String? = null
    override val kotlinClass = EventRecordingFormat::class
    /**
     * typeOf gives the full KType, while kotlinClass above gives only the class. For a non-generic
     * enum both describe the same type.
     */
    override val type = typeOf<EventRecordingFormat>()
}
