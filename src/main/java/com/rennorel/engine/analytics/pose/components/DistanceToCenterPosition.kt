/*
 * Declares a float settings parameter whose description says a pose counts as off center, to the
 * left or right, once the center of its relevant joints lies beyond this distance from the image
 * center. It is disabled by default at -1. The named singleton forwards every member to an
 * anonymous Parameter implementation.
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

object DistanceToCenterPosition : Parameter<Float> by object : Parameter<Float> {
    /**
     * The description names -1 as the value that disables the check, and no unit or scale for the
     * distance is stated here.
     */
    override val defaultValue: Float = -1f
    override val title: String = "Distance to center to consider pose off center"
    override val description: String =
        "Send a presence status too left/right if the center of the relevant joints moves beyond this distance from the image center. Disabled at -1"
    override val documentation: String =
        "Send a presence status too left/right if the center of the relevant joints moves beyond this distance from the image center. Disabled at -1"
    /**
     * With no constraints, any Float, including negatives other than -1, passes this definition.
     */
    override val constraints: List<ParameterConstraint<Float>> = emptyList()
    override val kotlinClass: KClass<*> = Float::class
    override val type: KType = typeOf<Float>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Internal
    override val annotations: List<ParameterAnnotation> = listOf(ParameterAnnotation.ExperimentalFeature)
    override val serializer: ParameterSerializer = GenericParameterSerializer
    /**
     * origin stays null because only the anonymous delegate could set it and it never does.
     */
    override var origin: String? = null
        private set
    override val _id: String? = null
}
