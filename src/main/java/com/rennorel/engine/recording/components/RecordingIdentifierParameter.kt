/*
 * Stores the String parameter's metadata from the constructor and supplies the Parameter members
 * it omits; RecordingIdentifier delegates all of Parameter<String> to one instance.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/** Parameter implementation backing [RecordingIdentifier]. */
class RecordingIdentifierParameter(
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
    override val _id: String?
): Parameter<String> {
    /**
     * No constructor argument sets origin, so it is null for every instance.
     */
    override val origin: String? = null
    override val kotlinClass = String::class
    /**
     * A null type argument falls back to typeOf<String>(), so type is never null.
     */
    override val type = type ?: typeOf<String>()
}
