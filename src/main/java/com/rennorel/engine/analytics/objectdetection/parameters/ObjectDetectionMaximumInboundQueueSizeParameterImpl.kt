/*
 * Supplies the Int-valued Parameter behind the inbound queue size object: the constructor fills
 * the descriptive fields and the serializer, and the class fixes the rest.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.Parameter
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class ObjectDetectionMaximumInboundQueueSizeParameterImpl(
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
    /**
     * Set to Int::class regardless of the arguments, consistent with Parameter<Int>.
     */
    override val kotlinClass: KClass<Int> = Int::class
    /**
     * Only a null type argument is replaced, by typeOf<Int>(); a non-null KType is stored
     * unchanged.
     */
    override val type: KType = type ?: typeOf<kotlin.Int>()
    override val origin: kotlin.String? = null
}
