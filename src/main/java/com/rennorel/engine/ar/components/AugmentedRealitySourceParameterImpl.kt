/*
 * Holds the fixed description of an AugmentedRealitySource parameter, mirroring the Double
 * keep-alive implementation with the value type swapped.
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class AugmentedRealitySourceParameterImpl(
    override val defaultValue: AugmentedRealitySource,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<AugmentedRealitySource>>,
    type: KType?,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
) : Parameter<AugmentedRealitySource> {
    override val origin: String? = null
    /**
     * This class reference does not depend on the constructor arguments, so a source of any
     * subtype still reports AugmentedRealitySource itself.
     */
    override val kotlinClass: KClass<AugmentedRealitySource> = AugmentedRealitySource::class
    /**
     * When the caller passes null, as AugmentedRealitySourceParameter does, the reified
     * non-nullable AugmentedRealitySource type is used instead.
     */
    override val type: KType = type ?: typeOf<AugmentedRealitySource>()
}
