/*
 * Stores the metadata of an Int parameter as immutable properties. Constructor arguments map
 * one-to-one onto the Parameter overrides, while kotlinClass, type and origin are set here.
 * PerPersonNumAmbiguousJointsThresholdRed delegates to it.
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

class PerPersonNumAmbiguousJointsThresholdRedParameter(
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
     * In this initializer, type refers to the constructor argument of type KType?, which shadows
     * the property. A null argument falls back to typeOf<Int>(), which is what the red threshold
     * object gets by passing null.
     */
    override val type: KType = type ?: typeOf<Int>()
    /**
     * Origin is fixed at null for every instance of this class.
     */
    override val origin: String? = null
}
