/*
 * Declares one tunable integer setting, default 1, which its description ties to a per-frame cap
 * on how many pose regions of interest are processed, trading speed for multi-person accuracy.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The object implements Parameter<Int> by delegating every interface member to the instance built
 * by parameter(...), so callers use this singleton as the setting itself. It is marked Internal
 * and experimental, and it sits under "Region of Interest".
 */
object MaxNumberOfProcessedPoseRegionsPerFrame : Parameter<Int> by parameter(
    title = "Maximum pose regions to process",
    description =  "Set an upper limit on how many regions of interest are processed per frame.\n" +
            "This allows to limit the computational cost per frame. In case you want to ensure to process all poses with a region of interest please set\n" +
            "this parameter to a high number / expected number of poses.\n" +
            "Values > 1 will slow down the pipeline, but allow to estimate accurate poses of multiple persons.\n" +
            "\n" +
            "If the number of expected persons is larger than 2, please consider setting [UseAdaptiveRegionOfInterest] to 'false' and \n" +
            "[AlwaysProcessFullFrame] to 'true'. \n" +
            "This will give you all visible poses of the image, but potentially less accurate. ",
    defaultValue = 1,
    visibility = ParameterVisibility.Internal,
    category = "Region of Interest",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)
