/*
 * Carries the metadata of one Float setting for the Parameter interface. The PosePresenceHipYGrace
 * object delegates its Parameter members to one instance of this class, passing a default of 0, an
 * empty constraint list, and null for type and id.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class PosePresenceHipYGraceParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    id: String?,
) : Parameter<Float> {
    /**
     * Origin is always null here, whatever the constructor receives.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * When the type argument is null, as the delegating object passes, this becomes the KType of
     * Float.
     */
    override val type: KType = type ?: typeOf<Float>()
    override val _id: String? = id
}
