/*
 * Declares a settings parameter holding a list of landmark definitions that, going by its
 * description, picks which landmarks feed the interference calculation when the
 * LandmarksToConsider setting is CUSTOM. The named singleton gets every member by delegation to an
 * anonymous Parameter implementation, so callers read its title, default, type and suggestions
 * from one fixed instance. The default is an empty list and no constraints limit what the list may
 * hold.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.SuggestedValues
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * With the `by object` delegation the named object adds nothing of its own, and state such as
 * origin lives in the anonymous delegate rather than in the singleton.
 */
object CustomLandmarksToConsider : Parameter<List<LandmarkDefinition>> by object : Parameter<List<LandmarkDefinition>> {
    override val defaultValue: List<LandmarkDefinition> = emptyList()
    override val title: String = "Custom Landmarks to consider"
    override val description: String = """
        Only used if "LandmarksToConsider" is set to "CUSTOM"!
        A list of landmarks that should be considered for the interference calculation (affects joint ambiguity and person overlap).
    """
    override val documentation: String = """
        Only used if "LandmarksToConsider" is set to "CUSTOM"!
        A list of landmarks that should be considered for the interference calculation (affects joint ambiguity and person overlap).
    """
    override val constraints: List<ParameterConstraint<List<LandmarkDefinition>>> = emptyList()
    /**
     * kotlinClass records only the erased List class, so the element type LandmarkDefinition is
     * carried solely by the full KType below.
     */
    override val kotlinClass: KClass<*> = List::class
    override val type: KType = typeOf<List<LandmarkDefinition>>()
    override val category: String = "MultiPoseInterference"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = listOf(
        ParameterAnnotation.ExperimentalFeature,
        ParameterAnnotation.AdvancedFeature,
        // Suggest every known landmark, labelled by its name
        SuggestedValues.from<LandmarkDefinition> { LandmarkDefinition.entries.map { add(it, it.toString()) } }
    )
    override val serializer: ParameterSerializer = GenericParameterSerializer
    /**
     * Only the anonymous delegate can assign origin, and nothing here does, so it reads null.
     */
    override var origin: String? = null
        private set
    override val _id: String? = null
}
