/*
 * Describes a parameter whose value is an EventRecordingFormat constant. Unlike the String and
 * Boolean variants, it takes no type argument, so the Kotlin class and the full type are both
 * fixed to the enum for every instance.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class EventRecordingFileFormatParameter(
        override val defaultValue: EventRecordingFormat,
        override val title: String,
        override val description: String,
        override val documentation: String,
        override val constraints: List<ParameterConstraint<EventRecordingFormat>>,
        override val category: String,
        override val visibility: ParameterVisibility,
        override val annotations: List<ParameterAnnotation>,
        override val serializer: ParameterSerializer,
        id: String? = null
) : Parameter<EventRecordingFormat> {

    override val kotlinClass: KClass<EventRecordingFormat> = EventRecordingFormat::class
    /**
     * Takes the non-null enum type from the reified typeOf call; callers cannot override it.
     */
    override val type: KType = typeOf<EventRecordingFormat>()

    /**
     * Declared as Nothing?, so null is the only value this override can ever hold.
     */
    override val origin: Nothing? = null
    override val _id: String? = id
}
