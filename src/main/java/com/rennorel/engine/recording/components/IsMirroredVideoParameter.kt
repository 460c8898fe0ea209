/*
 * Stores the Boolean parameter's metadata from the constructor and supplies the Parameter members
 * it omits; IsMirroredVideo delegates all of Parameter<Boolean> to one instance.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/** Parameter implementation backing [IsMirroredVideo]. */
class IsMirroredVideoParameter(
    override val defaultValue: Boolean,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Boolean>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
): Parameter<Boolean> {
    /**
     * No constructor argument sets origin, so it is null for every instance.
     */
    override val origin: String? = null
    override val kotlinClass = Boolean::class
    /**
     * A null type argument falls back to typeOf<Boolean>(), so type is never null.
     */
    override val type = type ?: typeOf<Boolean>()
}
