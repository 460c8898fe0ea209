/*
 * Holds the fixed metadata behind MOTDetectionMaxLiveTimeParameter. Every constructor argument
 * except type becomes an overriding property, and the class body completes the Parameter contract
 * for Float.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

/**
 * type is a plain nullable argument rather than a property, so the non-null override in the body
 * can substitute a default.
 */
class MOTDetectionMaxLiveTimeParameterDelegate (
    override val defaultValue: kotlin.Float,
    override val title: kotlin.String,
    override val description: kotlin.String,
    override val documentation: kotlin.String,
    override val constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Float>>,
    type: kotlin.reflect.KType?,
    override val category: kotlin.String,
    override val visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility,
    override val annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation>,
    override val serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer,
    override val _id: kotlin.String?,
): com.rennorel.engine.runtime.parameter.Parameter<kotlin.Float> {
    override val kotlinClass = kotlin.Float::class
    /**
     * origin is always null for this delegate.
     */
    override val origin: kotlin.String? = null
    /**
     * A supplied KType is kept; with null, as MOTDetectionMaxLiveTimeParameter passes, the reified
     * typeOf<Float>() is used.
     */
    override val type: kotlin.reflect.KType = type ?: kotlin.reflect.typeOf<kotlin.Float>()

}
