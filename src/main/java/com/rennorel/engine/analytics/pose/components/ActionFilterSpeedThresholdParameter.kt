/*
 * Carries the metadata for a Float-valued Parameter as immutable properties; the speed-threshold
 * singleton, default 2.0, forwards all Parameter members to one instance. Only value, title,
 * description and documentation are required, so an unchanged caller gets the Generic category,
 * Public visibility, no constraints or annotations, GenericParameterSerializer and a null id.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ActionFilterSpeedThresholdParameter(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>> = emptyList(),
    _type: KType? = null,
    override val category: String = "Generic",
    override val visibility: ParameterVisibility = ParameterVisibility.Public,
    override val annotations: List<ParameterAnnotation> = emptyList(),
    override val serializer: ParameterSerializer = GenericParameterSerializer,
    override val _id: String? = null
) : Parameter<Float> {
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * Uses the explicit KType when one is passed and otherwise falls back to typeOf<Float>(). The
     * origin below is fixed to null, with no constructor argument to change it.
     */
    override val type: KType = _type ?: typeOf<Float>()
    override val origin: String? = null
}
