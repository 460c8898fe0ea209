/*
 * Builds a pipeline that takes each KeyPointPose2dResult from the bus on a single-threaded queue,
 * runs it through a thread-local MultiPoseInterferenceContext, and publishes the returned
 * indicators back to the bus as a MultiPoseInterferenceIndicatorResult.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceCalculatorParameters
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceIndicatorResult
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish

fun multiPoseInterferencePipeline(
    bus: TypeDispatcher,
    params: MultiPoseInterferenceCalculatorParameters,
): Pipeline {
    return from(
        KeyPointPose2dResult::class,
        bus,
        DispatchQueue.singleThreadQueue("MultiPoseInterference"),
        -1,
        false
    ).stats(
        "MultiPoseInterferencePipeline", 30
    ).threadLocalContext {
        // The context is made per thread; with a single-thread queue there is one calculator, fed
        // results in arrival order.
        MultiPoseInterferenceContext(params)
    }.map { pose2dResult ->
        val update = getUpdate(pose2dResult)
        // The input's timestamp is carried over so each indicator result can be matched to its
        // source pose result.
        MultiPoseInterferenceIndicatorResult(update, pose2dResult.timestamp)
    }.publish(bus, MultiPoseInterferenceIndicatorResult::class)
        .build("Pose3d", true)
}
