/*
 * Holds the metadata of one Int-valued Parameter, taking the descriptive fields from the
 * constructor and fixing the class, the type fallback and the origin itself; an object delegates
 * to one instance of it.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.Parameter
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class DistanceThresholdParameterImpl(
    override val defaultValue: kotlin.Int,
    override val title: kotlin.String,
    override val description: kotlin.String,
    override val documentation: kotlin.String,
    override val constraints: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterConstraint<kotlin.Int>>,
    type: KType?,
    override val category: kotlin.String,
    override val visibility: com.rennorel.engine.runtime.parameter.ParameterVisibility,
    override val annotations: kotlin.collections.List<com.rennorel.engine.runtime.parameter.ParameterAnnotation>,
    override val serializer: com.rennorel.engine.runtime.parameter.ParameterSerializer,
    override val _id: kotlin.String?,
) : Parameter<kotlin.Int> {
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * A null type argument resolves to typeOf<Int>(), so callers passing type = null get the plain
     * Int type.
     */
    override val type: KType = type ?: typeOf<kotlin.Int>()
    /**
     * No constructor argument sets origin.
     */
    override val origin: kotlin.String? = null
}
