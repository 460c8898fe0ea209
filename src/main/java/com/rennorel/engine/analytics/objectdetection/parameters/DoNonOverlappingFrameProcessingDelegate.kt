/*
 * Holds the fixed metadata behind DoNonOverlappingFrameProcessing. Every constructor argument
 * except type becomes an overriding property, and the class body fills in the remaining Parameter
 * members for Boolean.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

/**
 * type is a plain nullable argument, not a property, so the non-null override in the body can swap
 * a null for a default.
 */
class DoNonOverlappingFrameProcessingDelegate (
    override val defaultValue: kotlin.Boolean,
    override val title: kotlin.String,
    override val description: kotlin.String,
    override val documentation: kotlin.String,
    override val constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Boolean>>,
    type: kotlin.reflect.KType?,
    override val category: kotlin.String,
    override val visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility,
    override val annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation>,
    override val serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer,
    override val _id: kotlin.String?,
): com.rennorel.engine.runtime.parameter.Parameter<kotlin.Boolean> {
    override val kotlinClass = kotlin.Boolean::class
    /**
     * origin is always null here.
     */
    override val origin: kotlin.String? = null
    /**
     * A given KType is kept; with null, as DoNonOverlappingFrameProcessing passes, the reified
     * typeOf<Boolean>() is used.
     */
    override val type: kotlin.reflect.KType = type ?: kotlin.reflect.typeOf<kotlin.Boolean>()

}
