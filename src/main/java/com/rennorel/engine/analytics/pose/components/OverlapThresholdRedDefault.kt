/*
 * Backs OverlapThresholdRed. Nearly every field comes from the constructor. The class itself fixes
 * origin to null and kotlinClass to Float, and it resolves the KType.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * `type` defaults to null and is not kept as its own property. It only feeds the `type` override.
 */
public class OverlapThresholdRedDefault(
    override val defaultValue: Float,
    override val title: String,
    override val description: String,
    override val documentation: String,
    override val constraints: List<ParameterConstraint<Float>>,
    type: KType? = null,
    override val category: String,
    override val visibility: ParameterVisibility,
    override val annotations: List<ParameterAnnotation>,
    override val serializer: ParameterSerializer,
    override val _id: String?
): Parameter<Float> {
    /**
     * This is always null, because no argument sets it.
     */
    override val origin: String? = null
    override val kotlinClass: KClass<Float> = Float::class
    /**
     * The constructor `type` shadows the property here. Omitting it, as OverlapThresholdRed does,
     * yields typeOf<Float>().
     */
    override val type: KType = type ?: typeOf<Float>()
}
