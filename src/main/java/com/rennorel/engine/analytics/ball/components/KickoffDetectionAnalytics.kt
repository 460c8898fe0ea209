/*
 * Registers kick-off detection as a component that consumes BallTracklets and declares five
 * produced event types: partial, complete and impact parabola events, fitted parabola results and
 * kick results. When asked for pipelines, it reads a KickoffDetectionConfig and builds exactly one
 * pipeline on the given bus. The processing itself lives in that pipeline; this object only
 * declares event types and wires configuration values in.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.ball.parabola.FittedParabolaResult
import com.rennorel.engine.analytics.ball.pipeline.ParabolaComplete
import com.rennorel.engine.analytics.ball.pipeline.ParabolaImpact
import com.rennorel.engine.analytics.ball.pipeline.ParabolaPartial
import com.rennorel.engine.analytics.soccer.KickResult
import com.rennorel.engine.analytics.soccer.pipeline.buildKickOffDetectionPipeline
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

/**
 * Detects kick-offs from ball tracklets
 *
 * Produced events:
 * [ParabolaPartial]
 * [ParabolaComplete]
 * [ParabolaImpact]
 * [FittedParabolaResult]
 * [KickResult]
 *
 * Required events:
 * [BallTracklets]
 */
@InternalCoachAPI
internal object KickoffDetectionAnalytics : Component<KickoffDetectionConfig>() {
    /**
     * Builds a new config on every call, so no config instance is shared through this method.
     */
    override fun instantiateConfig() = KickoffDetectionConfig()
    override fun consumes() = ConsumedEvents(
        listOf(ConsumedEventDescriptor(BallTracklets)),
    )

    override fun produces() = ProducedEvents(
        listOf(
            ProducedEventDescriptor(FittedParabolaResult),
            ProducedEventDescriptor(ParabolaImpact),
            ProducedEventDescriptor(ParabolaComplete),
            ProducedEventDescriptor(ParabolaPartial),
            ProducedEventDescriptor(KickResult),
        )
    )

    /**
     * Each config value is read once, at build time, and passed by position. kfCorrectionSteps and
     * maxAngleDeviation are adjacent Int arguments, so swapping them would still compile; the
     * order must match buildKickOffDetectionPipeline's parameters. Changing an Int setting after
     * the pipeline is built does not reach that pipeline. The function reference held in
     * activeSectionGetter is likewise captured at build time.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: KickoffDetectionConfig): List<Pipeline> = listOf(
        buildKickOffDetectionPipeline(
            bus,
            config.activeSectionGetter,
            config.kfCorrectionSteps,
            config.maxAngleDeviation,
            config.minSegmentLength,
            config.filterWindowSize,
            config.useParabolaForSpeedEstimation,
        )
    )
}
