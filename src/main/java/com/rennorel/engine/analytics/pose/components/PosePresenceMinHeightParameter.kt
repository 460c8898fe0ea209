/*
 * Carries a float parameter's settings as constructor values behind the Parameter interface, for
 * PosePresenceMinHeight to delegate to. All fields stay fixed after construction.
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

internal class PosePresenceMinHeightParameter(
    override val defaultValue: kotlin.Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<kotlin.Float>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    id: String?,
) : Parameter<kotlin.Float> {

    override val kotlinClass: KClass<kotlin.Float> = Float::class
    /**
     * When type is null, the reflected Float type is used instead.
     */
    override val type = type ?: typeOf<kotlin.Float>()
    /**
     * No origin is taken from the constructor, so it is always null.
     */
    override val origin: String? = null
    /**
     * Keeps the id argument as given, including null.
     */
    override val _id: String? = id

}
