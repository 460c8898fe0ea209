/*
 * Holds the metadata of a Boolean engine parameter as constructor values, so that an object can
 * implement Parameter by delegating to one instance. Only type and origin are not copied straight
 * from arguments.
 */
package com.rennorel.engine.analytics.soccer

/**
 * Computes valid and best camera placement.
 */
public class EnableCameraPlacementImpl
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
    // Falls back to the reflected Boolean type when the argument is null, so the value is never
    // null.
    override val type: kotlin.reflect.KType = type ?: kotlin.reflect.typeOf<kotlin.Boolean>()
    // Keeps the id argument as given, and null is allowed.
    override val _id: kotlin.String? = id
}
