/*
 * Declares a boolean settings parameter that switches on person segmentation output, which its
 * description limits to models that support it. The named singleton forwards every member to an
 * anonymous Parameter implementation. It is marked both with the ExperimentalCoachAPI annotation
 * and with the ExperimentalFeature parameter annotation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@ExperimentalCoachAPI
object EnablePersonSegmentation : Parameter<Boolean> by object : Parameter<Boolean> {
    /**
     * Defaults to false, so segmentation stays off unless a caller sets it to true.
     */
    override val defaultValue: Boolean = false

    override val title: String = "Enable person segmentation"

    override val description: String = """
        Enable person segmentation output, if the model supports it.
    """

    override val documentation: String = """
        Enable person segmentation output, if the model supports it.
    """

    override val constraints: List<ParameterConstraint<Boolean>> = emptyList()

    override val kotlinClass: KClass<*> = Boolean::class

    override val type: KType = typeOf<Boolean>()

    override val category: String = "Generic"

    override val visibility: ParameterVisibility = ParameterVisibility.Public

    override val annotations: List<ParameterAnnotation> = listOf(
        ParameterAnnotation.ExperimentalFeature
    )

    override val serializer: ParameterSerializer = GenericParameterSerializer

    /**
     * The setter is private to the anonymous delegate and no assignment appears, so origin stays
     * null, as does _id below.
     */
    override var origin: String? = null
        private set

    override val _id: String? = null
}
