/*
 * Holds one Float parameter's metadata as constructor properties, so an object can implement
 * Parameter<Float> by delegating to a single instance.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Only the default and the three texts are required; the rest default to no constraints, Generic
 * category, Public visibility, the generic serializer and a null _id.
 */
class PoseProximityImageHeightRatioToCenterDelegate(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>> = emptyList(),
    override val type: KType = typeOf<Float>(),
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null,
) : Parameter<Float> {
    /**
     * Fixed to Float whatever KType is passed in.
     */
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * Only this class may assign it, and none of its members does, so it stays null.
     */
    override var origin: String? = null
        private set
}
