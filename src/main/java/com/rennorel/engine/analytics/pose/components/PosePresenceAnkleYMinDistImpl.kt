/*
 * Stores the fixed metadata of one Float parameter by copying each constructor argument into a
 * read-only override. Two members are set by the class itself: kotlinClass is always Float::class,
 * and a null type is replaced with the Float KType. Only origin is mutable.
 */
package com.rennorel.engine.analytics.pose.components

class PosePresenceAnkleYMinDistImpl(
    defaultValue: kotlin.Float,
    title: kotlin.String,
    description: kotlin.String,
    documentation: kotlin.String,
    constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Float>>,
    type: kotlin.reflect.KType?,
    category: kotlin.String,
    visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility,
    annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation>,
    serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer,
    id: kotlin.String?
): com.rennorel.engine.runtime.parameter.Parameter<kotlin.Float> {
    override val defaultValue: kotlin.Float = defaultValue
    override val title: kotlin.String = title
    override val description: kotlin.String = description
    override val documentation: kotlin.String = documentation
    override val constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Float>> = constraints
    override val kotlinClass: kotlin.reflect.KClass<kotlin.Float> = kotlin.Float::class
    /**
     * When type is null, as PosePresenceAnkleYMinDist passes it, typeOf<Float>() supplies the
     * non-null Float KType, so this property is never null after construction.
     */
    override val type: kotlin.reflect.KType = type ?: kotlin.reflect.typeOf<kotlin.Float>()
    override val category: kotlin.String = category
    override val visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility = visibility
    override val annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation> = annotations
    override val serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer = serializer
    /**
     * The nullable id argument is kept as is and exposed under the name _id.
     */
    override val _id: kotlin.String? = id
    /**
     * Starts as null; because the setter is private, other code can read origin but only this
     * class can assign it.
     */
    override var origin: kotlin.String? = null
        private set
}
