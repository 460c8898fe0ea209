/*
 * Holds the metadata of a Boolean engine parameter as values passed to the constructor, so that an
 * object can implement Parameter by delegating to one instance. Each override returns its argument
 * unchanged, except type and origin.
 */
package com.rennorel.engine.analytics.soccer

/**
 * Whether to display predictive future intersection point with goal line.
 */
public class DisplayPredictiveIntersectionDebugParameterImpl
constructor(
    override val defaultValue: Boolean,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Boolean>>,
    type: kotlin.reflect.KType?,
    override val category: String,
    override val visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility,
    override val annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation>,
    override val serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer,
    id: kotlin.String?,
) : com.rennorel.engine.runtime.parameter.Parameter<kotlin.Boolean> {
    // Starts as null, and only code inside this class can reassign it.
    override var origin: kotlin.String? = null
        private set
    override val kotlinClass: kotlin.reflect.KClass<kotlin.Boolean> = kotlin.Boolean::class
    // A null type argument falls back to the reflected Boolean type, so this property is never
    // null.
    override val type: kotlin.reflect.KType = type ?: kotlin.reflect.typeOf<kotlin.Boolean>()
    override val _id: kotlin.String? = id
}
