/*
 * Connects ball tracklets to plane intersection detection as an engine component. The object
 * declares that it consumes BallTracklets events and produces PlaneIntersection events.
 * pipelinesFor turns a PlaneIntersectionConfig into at most one intersection pipeline on the given
 * dispatcher. The config's planes getter must be set before pipelinesFor is called. The three
 * thresholds are copied into IntersectionParameters at that moment, so later changes to the config
 * do not reach an already built pipeline.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.soccer.intersection.PlaneIntersection
import com.rennorel.engine.analytics.soccer.pipeline.IntersectionParameters
import com.rennorel.engine.analytics.soccer.pipeline.intersectionPipeline
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

@InternalCoachAPI
object PlaneIntersectionAnalytics: Component<PlaneIntersectionConfig>() {
    /**
     * Returns a new config on each call, so settings made on one instance are not shared with
     * another.
     */
    override fun instantiateConfig(): PlaneIntersectionConfig = PlaneIntersectionConfig()

    override fun consumes(): ConsumedEvents = ConsumedEvents(
        listOf(ConsumedEventDescriptor(BallTracklets))
    )

    override fun produces(): ProducedEvents = ProducedEvents(
        listOf(ProducedEventDescriptor(PlaneIntersection))
    )

    // No pipeline is created while no planes getter is configured.
    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: PlaneIntersectionConfig
    ): List<Pipeline> = listOfNotNull(
        config.planesGetter?.let { planesGetter ->
            intersectionPipeline(
                typeDispatcher = bus,
                planesGetter = planesGetter,
                intersectionParameters = IntersectionParameters(
                    distanceThreshold = config.distanceThreshold,
                    timeThreshold = config.timeThreshold,
                    mergeOnlyDetectedActiveTracklets = config.mergeOnlyDetectedActiveTracklets
                )
            )
        }
    )
}
