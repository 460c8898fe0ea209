/*
 * Implements Parameter<Int> as a plain value holder. Nearly every member is taken directly from a
 * constructor argument, while the Kotlin class is fixed and the type falls back to a default when
 * none is given.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class PredictiveIntersectionHistorySizeParameter(
    override val defaultValue: Int,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Int>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String
) : Parameter<Int> {
    /**
     * Starts null and can be changed only from inside this class, so callers can read the origin
     * but never set it.
     */
    override var origin: String? = null
        private set
    /**
     * Always Int::class, whatever type argument is passed.
     */
    override val kotlinClass = Int::class
    /**
     * A null argument, as PredictiveIntersectionHistorySize passes, becomes typeOf<Int>(), so the
     * type is never null.
     */
    override val type = type ?: typeOf<Int>()
}
