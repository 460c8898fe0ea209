/*
 * Defines an internal integer setting for pose tracking that states how many stable tracks the
 * tracker should aim to return. Like the other parameters here, it forwards every Parameter member
 * to an anonymous object holding constant values. Per its description text, the default of 1
 * returns the single most relevant track, 0 asks for all tracks sorted by relevance, and larger
 * values set the target count.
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

object MOTAmountOfRequestedTracksParameter : Parameter<Int> by object : Parameter<Int> {
    override val origin: String? = null
    override val defaultValue: Int = 1
    override val title: String = "Target amount of stable tracks"
    override val description: String = """
          1  -> Tracker returns only the most relevant track and prefers assignments over new track generation
          2+ -> Same like 1 with the focus on the number set here
          0  -> All tracks sorted by relevancy 
    """
    override val documentation: String = """
          1  -> Tracker returns only the most relevant track and prefers assignments over new track generation
          2+ -> Same like 1 with the focus on the number set here
          0  -> All tracks sorted by relevancy 
    """
    /**
     * The constraint list is empty, so no range is attached to the integer at this level.
     */
    override val constraints: List<ParameterConstraint<Int>> = emptyList()
    override val kotlinClass: KClass<Int> = Int::class
    override val type: KType = typeOf<Int>()
    override val category: String = "Pose Tracking Relevance"
    override val visibility: ParameterVisibility = ParameterVisibility.Internal
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
} { }
