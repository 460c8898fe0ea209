/*
 * Stores the metadata of an Int parameter as immutable properties, one per constructor argument,
 * and sets kotlinClass, type and origin itself. PerPersonNumAmbiguousJointsThresholdYellow
 * delegates every Parameter member to an instance of this class.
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

class PerPersonNumAmbiguousJointsThresholdYellowParameter(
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
    override val _id: String?
) : Parameter<Int> {
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * In this initializer, type means the nullable constructor argument rather than the property.
     * A null argument becomes typeOf<Int>(); the yellow threshold object passes null and so gets
     * Int.
     */
    override val type: KType = type ?: typeOf<Int>()
    /**
     * Origin is always null for instances of this class.
     */
    override val origin: String? = null
}
