/*
 * Stores the settings of the stable-relevant-tracks time parameter for its singleton. The
 * constructor values are kept as given, except type, which is resolved to a non-null KType.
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
 * Type is only a constructor argument and not a property, because the property below replaces it
 * with a non-null value.
 */
internal class MOTStableRelevantTracksTimeParameterImpl(
    override val defaultValue: kotlin.Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<kotlin.Int>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<kotlin.Int> {
    /**
     * Origin is always null and cannot be set through the constructor.
     */
    override val origin: String? = null
    override val kotlinClass = Int::class
    /**
     * If no KType is supplied, it falls back to typeOf<Int>(), which matches kotlinClass
     * Int::class above.
     */
    override val type: KType = type ?: typeOf<Int>()
}
