/*
 * Defines an internal, experimental float setting that weights confidence in tracking relevance,
 * as its title says, and shares a category with the requested-track count. It forwards every
 * Parameter member to an anonymous object of constant values.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MOTConfidenceWeightParameter : Parameter<Float> by object : Parameter<Float> {
    override val origin: String? = null
    /**
     * The default of 0.0 sits at the midpoint of the permitted span from -1.0 to 1.0.
     */
    override val defaultValue: Float = 0.0f
    override val title: String = "Relevance weight of the confidence"
    /**
     * Description and documentation hold only whitespace, so the title is the sole descriptive
     * text this object carries.
     */
    override val description: String = """
    """
    override val documentation: String = """
    """
    override val constraints: List<ParameterConstraint<Float>> = listOf(RangeConstraint(-1.0f, 1.0f, true, true))
    override val kotlinClass: KClass<Float> = Float::class
    override val type: KType = typeOf<Float>()
    override val category: String = "Pose Tracking Relevance"
    override val visibility: ParameterVisibility = ParameterVisibility.Internal
    override val annotations: List<ParameterAnnotation> = listOf(ParameterAnnotation.ExperimentalFeature)
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
} { }
