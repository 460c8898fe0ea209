/*
 * Exposes a public, experimental Int Parameter for the target frame rate, with a default of 30. A
 * singleton delegates to a TargetFPSParameter built by the factory below.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is the only value passed into the factory; here it is 30 frames per second.
 */
object VideoPublisherTargetFPS : Parameter<Int> by createTargetFPSParameter(mDefaultVal = 30)

private fun createTargetFPSParameter(mDefaultVal: Int): Parameter<Int> {
    val title = "Video publisher Target FPS"
    val description = "Set maximum allowed processed video frames per second"
    val documentation = description
    /**
     * The explicit type argument is needed because an empty list gives nothing to infer from. The
     * list holds no constraints.
     */
    val constraints = listOf<ParameterConstraint<Int>>()
    val category = "Generic"
    val visibility = ParameterVisibility.Public
    val annotations = listOf(
        ParameterAnnotation.ExperimentalFeature
    )
    val serializer = GenericParameterSerializer
    /**
     * The sixth argument, null, fills the type parameter, so TargetFPSParameter derives the Int
     * KType itself.
     */
    return TargetFPSParameter(
        mDefaultVal,
        title,
        description,
        documentation,
        constraints,
        null,
        category,
        visibility,
        annotations,
        serializer,
        null,
    )
}
