/*
 * Holds the settings that PredictiveIntersection.pipelinesFor reads. Seven tunable values are
 * delegated to registered parameter objects, while the target shape supplier, the ball diameter
 * supplier and the ball physics settings are thread-safe properties. The two suppliers start null,
 * and the component builds no pipeline until both are assigned.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.analytics.soccer.DisplayPredictiveIntersectionDebugParameter
import com.rennorel.engine.analytics.soccer.intersection.BallPhysicsParameters
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.shape.Shape
import com.rennorel.engine.runtime.parameter.parameter

class PredictiveIntersectionConfig : ComponentConfig() {
    /**
     * Defaults to 5 through PredictiveIntersectionHistorySize.
     */
    var historySize: Int by parameter(PredictiveIntersectionHistorySize)
    var minTimeToIntersectionThresh: Float by parameter(MinTimeToIntersectionThresh)
    var minTimeToIntersectionThreshPast: Float by parameter(MinTimeToIntersectionThreshPast)
    var minIntersectionVarThresh: Float by parameter(MinIntersectionVarThresh)
    var displayPrediction: Boolean by parameter(DisplayPredictiveIntersectionDebugParameter)
    var throttlePeriod: Long by parameter(PredictiveIntersectionThrottlePeriod)
    var minDistanceToIntersectionPoint: Float by parameter(MinDistanceToIntersectionPoint)

    // Non-tunable parameters
    var target: (() -> Shape)? by threadSafe(null)
    var ballDiameter: (() -> Float)? by threadSafe(null)
    /**
     * Starts as a BallPhysicsParameters built with no arguments and is passed unchanged into the
     * pipeline parameters.
     */
    var ballPhysics: BallPhysicsParameters by threadSafe(BallPhysicsParameters())
}
