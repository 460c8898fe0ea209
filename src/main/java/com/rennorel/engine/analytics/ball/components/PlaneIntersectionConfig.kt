/*
 * Holds the settings that PlaneIntersectionAnalytics reads when it builds its pipeline: three
 * thresholds backed by engine parameters and an optional planes getter.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.runtime.parameter.parameter

class PlaneIntersectionConfig: ComponentConfig() {
    var distanceThreshold: Float by parameter(IntersectionDistanceThreshold)

    var timeThreshold: Float by parameter(IntersectionTimeThreshold)

    var mergeOnlyDetectedActiveTracklets: Boolean by parameter(IntersectionMergeOnlyDetectedActiveTracklets)

    /**
     * Starts as null and is held through the threadSafe delegate; while it stays null, the
     * component yields an empty pipeline list.
     */
    var planesGetter: VerticalPlanesGetter? by threadSafe(null)
}
