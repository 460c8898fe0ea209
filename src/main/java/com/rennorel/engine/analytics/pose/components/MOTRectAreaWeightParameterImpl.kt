/*
 * Holds the settings of the rect-area weight parameter in a plain class, which the public
 * singleton delegates to. Most values arrive through the constructor, except the type, which is
 * resolved from an optional argument.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The type constructor argument is deliberately not a property, so only the resolved, non-null
 * type below is exposed.
 */
internal class MOTRectAreaWeightParameterImpl(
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
    override val _id: String?
): Parameter<kotlin.Float> {
    /**
     * Origin is fixed to null here and cannot be set through the constructor.
     */
    override val origin: String? = null
    override val kotlinClass = Float::class
    /**
     * A null argument resolves to typeOf<Float>(), so callers that don't need a custom KType can
     * pass null.
     */
    override val type: KType = type ?: typeOf<Float>()
}
