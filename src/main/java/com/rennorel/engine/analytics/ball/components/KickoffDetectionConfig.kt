/*
 * Holds kick-off detection settings: five values bound to parameter singletons, plus an optional
 * thread-safe section getter.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.Int2
import com.rennorel.engine.runtime.parameter.parameter

class KickoffDetectionConfig : ComponentConfig() {
    var kfCorrectionSteps by parameter(KalmanFilterCorrectionSteps)

    var maxAngleDeviation by parameter(MaxAngleDeviation)

    var minSegmentLength by parameter(MinSegmentLength)

    var filterWindowSize by parameter(FilterWindowSize)

    var useParabolaForSpeedEstimation by parameter(UseParabolaSpeedEstimation)

    /**
     * Defaults to null, so the pipeline receives null unless a caller sets this first.
     */
    var activeSectionGetter by threadSafe<(() -> Int2)?>(null)
}
