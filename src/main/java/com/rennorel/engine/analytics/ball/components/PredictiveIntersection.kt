/*
 * Declares a component that takes frame metadata and ball tracklets as input and lists plane and
 * point intersection events as its output. Its pipelines are built from a
 * PredictiveIntersectionConfig. If the target shape supplier or the ball diameter supplier is
 * unset, no pipeline is built. Otherwise exactly one predictive intersection pipeline is created
 * on the given bus, with the tunable config values gathered into a
 * PredictiveIntersectionParameters object.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.soccer.intersection.PlaneIntersection
import com.rennorel.engine.analytics.soccer.intersection.PointIntersection
import com.rennorel.engine.analytics.soccer.intersection.PredictiveIntersectionParameters
import com.rennorel.engine.analytics.soccer.pipeline.predictiveIntersectionPipeline
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

@InternalCoachAPI
object PredictiveIntersection : Component<PredictiveIntersectionConfig>() {
    /**
     * Each call returns a new config, so the tunable values come from parameter defaults and the
     * two suppliers start null.
     */
    override fun instantiateConfig(): PredictiveIntersectionConfig = PredictiveIntersectionConfig()

    override fun consumes() = ConsumedEvents(
        listOf(
            ConsumedEventDescriptor(FrameMeta),
            ConsumedEventDescriptor(BallTracklets),
        )
    )

    override fun produces() = ProducedEvents(
        listOf(
            ProducedEventDescriptor(PlaneIntersection),
            ProducedEventDescriptor(PointIntersection)
        )
    )

    override fun pipelinesFor(bus: TypeDispatcher, config: PredictiveIntersectionConfig): List<Pipeline> {
        // A missing target gives an empty list instead of an error, so a default config, whose
        // target is null, runs no pipeline.
        val target = config.target ?: return listOf()
        // The ball diameter supplier must also be set, so a pipeline needs both suppliers to be
        // non-null.
        val ballDiameter = config.ballDiameter ?: return listOf()
        // The tunable values are read from the config when this call runs, and the numeric and
        // boolean ones are passed by value. A later config change therefore reaches them only if
        // pipelinesFor is called again.
        return listOf(
            predictiveIntersectionPipeline(
                bus = bus,
                target = target,
                ballDiameter = ballDiameter,
                predictiveIntersectionParameters = PredictiveIntersectionParameters(
                    historySize = config.historySize,
                    minTimeToIntersectionThresh = config.minTimeToIntersectionThresh,
                    minTimeToIntersectionThreshPast = config.minTimeToIntersectionThreshPast,
                    minIntersectionVarThresh = config.minIntersectionVarThresh,
                    displayPrediction = config.displayPrediction,
                    throttlePeriod = config.throttlePeriod,
                    ballPhysics = config.ballPhysics,
                    minDistanceToIntersectionPoint = config.minDistanceToIntersectionPoint
                )
            )
        )
    }
}
