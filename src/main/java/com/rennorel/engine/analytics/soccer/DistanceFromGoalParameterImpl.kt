/*
 * Holds the metadata of a Float engine parameter, such as its default, title, texts, constraints
 * and serializer, as constructor values, so that an object can implement Parameter by delegating
 * to one instance. Most overrides return their argument as given.
 */
package com.rennorel.engine.analytics.soccer

/**
 * Minimum distance between kick off area and goal in meters.
 */
public class DistanceFromGoalParameterImpl
constructor(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Float>>,
    type: kotlin.reflect.KType?,
    override val category: String,
    override val visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility,
    override val annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation>,
    override val serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer,
    id: kotlin.String?,
) : com.rennorel.engine.runtime.parameter.Parameter<kotlin.Float> {
    // Starts as null, and the private setter keeps writes inside this class.
    override var origin: kotlin.String? = null
        private set
    override val kotlinClass: kotlin.reflect.KClass<kotlin.Float> = kotlin.Float::class
    // When the caller passes null, the reflected Float type is used instead, so this is never
    // null.
    override val type: kotlin.reflect.KType = type ?: kotlin.reflect.typeOf<kotlin.Float>()
    override val _id: kotlin.String? = id
}
