/*
 * Holds the mutable state for predictive intersection: a predictor, the latest ball tracklets and
 * a target shape, all assigned after construction.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.soccer.intersection.IntersectionPredictor
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.shape.Shape

class PredictiveIntersectionPipelineState: Disposable {

    lateinit var predictor: IntersectionPredictor
    lateinit var tracklets: BallTracklets
    lateinit var target: Shape
    /**
     * True only once all three lateinit fields are set; reading any unset one before then throws.
     */
    val isInitialized: Boolean get() = this::predictor.isInitialized &&
            this::tracklets.isInitialized &&
            this::target.isInitialized


    override fun dispose() {
        // nothing to dispose
    }


}
