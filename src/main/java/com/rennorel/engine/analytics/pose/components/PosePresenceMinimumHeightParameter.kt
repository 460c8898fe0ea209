/*
 * Stores a Float parameter's metadata as constructor properties, so that an object can implement
 * Parameter<Float> by delegating to one instance. Only the default, the texts and the constraints
 * are required. The remaining metadata has defaults.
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
 * Internal, so only this module creates instances; outside code reaches the values through the
 * delegating object.
 */
@Suppress("unused")
internal class PosePresenceMinimumHeightParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<Float> {
    /**
     * Starts as null and stays mutable; this class never writes it, so any origin comes from a
     * later assignment by a caller.
     */
    override var origin: String? = null
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * The constructor argument shadows this property name in the initializer, so null falls back
     * to typeOf<Float>() and any given KType is kept.
     */
    override val type: KType = type ?: typeOf<Float>()
}
