/*
 * Declares the setting that picks which landmark subset feeds the multi-pose interference
 * calculation. The singleton gets every Parameter member by delegation to one anonymous object,
 * whose properties are fixed values set once when it initializes. The value type is the
 * LandmarksToConsiderForMultiPoseInterference enum, defaulting to FULL_BODY, and an allowed-value
 * constraint lists the enum's entries. It is filed under the MultiPoseInterference category, has
 * public visibility, and is tagged both experimental and advanced.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Kotlin class delegation: the object's own trailing body is empty, so each property read is
 * forwarded to the anonymous instance declared here.
 */
object LandmarksToConsider : Parameter<LandmarksToConsiderForMultiPoseInterference> by object :
    Parameter<LandmarksToConsiderForMultiPoseInterference> {
    override val origin: Nothing? = null
    override val defaultValue: LandmarksToConsiderForMultiPoseInterference =
        LandmarksToConsiderForMultiPoseInterference.FULL_BODY
    override val title: String = "Landmarks to consider"
    /**
     * Triple-quoted strings keep their line breaks and leading spaces exactly, since no trimIndent
     * is applied; description and documentation hold identical text.
     */
    override val description: String = """
        A list of landmarks that should be considered for the interference calculation (affects joint ambiguity and person overlap).
    """
    override val documentation: String = """
        A list of landmarks that should be considered for the interference calculation (affects joint ambiguity and person overlap).
    """

    // Only the enum's own entries are accepted as values
    override val constraints: List<ParameterConstraint<LandmarksToConsiderForMultiPoseInterference>> =
        emptyList<ParameterConstraint<LandmarksToConsiderForMultiPoseInterference>>().toMutableList().apply {
            add(AllowedValueConstraint(LandmarksToConsiderForMultiPoseInterference.values().toList()))
        }
    override val kotlinClass: KClass<LandmarksToConsiderForMultiPoseInterference> =
        LandmarksToConsiderForMultiPoseInterference::class
    override val type: KType = typeOf<LandmarksToConsiderForMultiPoseInterference>()
    override val category: String = "MultiPoseInterference"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    /**
     * This parameter carries two annotations at once, unlike the tracking parameters in this
     * package.
     */
    override val annotations: List<ParameterAnnotation> =
        listOf(ParameterAnnotation.ExperimentalFeature, ParameterAnnotation.AdvancedFeature)
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
} {
}
