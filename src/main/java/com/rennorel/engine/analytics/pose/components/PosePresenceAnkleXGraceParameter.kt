/*
 * Stores the caller-supplied metadata of a Float parameter and derives the class, reflected type
 * and origin itself instead of taking them as arguments.
 */
package com.rennorel.engine.analytics.pose.components

/**
 * `_id` defaults to null, and PosePresenceAnkleXGrace does not pass it, so that delegate reports
 * no id.
 */
public class PosePresenceAnkleXGraceParameter(
    override val defaultValue: kotlin.Float,
    override val title: kotlin.String,
    override val description: kotlin.String,
    override val documentation: kotlin.String,
    override val constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Float>>,
    type: kotlin.reflect.KType? = null,
    override val category: kotlin.String,
    override val visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility,
    override val annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation>,
    override val serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer,
    override val `_id`: kotlin.String? = null
) : com.rennorel.engine.runtime.parameter.Parameter<kotlin.Float> {
    override val kotlinClass: kotlin.reflect.KClass<kotlin.Float> = kotlin.Float::class

    /**
     * A non-null type argument takes precedence; when it is null, typeOf<Float>() is used.
     */
    override val type: kotlin.reflect.KType = type ?: kotlin.reflect.typeOf<kotlin.Float>()

    /**
     * No constructor argument sets the origin, so it is null for every instance.
     */
    override val origin: kotlin.String? = null
}
