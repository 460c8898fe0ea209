/*
 * Builds a pipeline that takes KeyPointPose2dResult events from the bus on a single-thread queue,
 * drops out-of-order ones and feeds each into a per-thread PoseReliability state. After
 * throttling, it publishes that state's latest PoseReliabilityUpdate back on the same bus.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PoseReliabilityUpdate
import com.rennorel.engine.analytics.pose.components.PoseReliabilityConfig
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.filterOutOfOrder
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.throttleFirst

/**
 * The one config goes both to the reliability state and to the throttle window, so historyMillis
 * sets both.
 */
fun poseReliabilityPipelineBuilder(
    bus: TypeDispatcher,
    config: PoseReliabilityConfig = PoseReliabilityConfig()
): PipelineBuilder<PoseReliabilityUpdate, PoseReliabilityPipelineContext> {
    return from<KeyPointPose2dResult>(bus, DispatchQueue.singleThreadQueue("PoseReliability"))
        .filterOutOfOrder()
        .threadLocalContext {
            PoseReliabilityPipelineContext(
                poseReliability = PoseReliability(config)
            )
        }
        .map {
            // Feed the pose into the reliability state
            poseReliability.update(it)
        }
        // Throttle output to one update per history window
        .throttleFirst(config.historyMillis.toLong())
        .map {
            // Reads the state only after throttling, yet every pose was already fed in before it,
            // so updates dropped by the throttle still count.
            poseReliability.getLatestUpdate()
        }
        .publish(bus, PoseReliabilityUpdate::class)
}


fun poseReliabilityPipeline(
    bus: TypeDispatcher,
    config: PoseReliabilityConfig = PoseReliabilityConfig()
): Pipeline {
    return poseReliabilityPipelineBuilder(bus, config)
        .build(name = "PoseReliability")
}
