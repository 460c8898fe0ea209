/*
 * Holds the metadata of a Float parameter as immutable properties. Each constructor argument is
 * exposed directly as its Parameter override, and the class fills in kotlinClass, type and origin
 * itself. It serves as the delegate behind OverlapThresholdYellow, which supplies every argument.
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

class OverlapThresholdYellowParameter(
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
    override val _id: String?
) : Parameter<Float> {
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * Inside this initializer, type refers to the nullable constructor argument, not to the
     * property. A null argument therefore falls back to typeOf<Float>(); for example,
     * OverlapThresholdYellow passes null and ends up with Float.
     */
    override val type: KType = type ?: typeOf<Float>()
    /**
     * This class never records an origin, so every instance reports null here.
     */
    override val origin: String? = null
}
