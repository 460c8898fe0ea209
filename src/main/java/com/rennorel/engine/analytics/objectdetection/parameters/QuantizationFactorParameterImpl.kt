/*
 * Carries the Int-valued Parameter data used by the quantization factor object, storing
 * constructor values as they are and deciding the class, type and origin locally.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.Parameter
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class QuantizationFactorParameterImpl(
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
     * When the constructor's type is null it becomes typeOf<Int>(); the quantization factor object
     * passes null, so its type is Int.
     */
    override val type: KType = type ?: typeOf<kotlin.Int>()
    /**
     * Every instance reports a null origin.
     */
    override val origin: kotlin.String? = null
}
