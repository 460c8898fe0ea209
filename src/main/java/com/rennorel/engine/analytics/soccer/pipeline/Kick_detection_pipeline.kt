/*
 * Turns ball tracklet updates from a dispatcher bus into published kicks.
 * buildKickDetectionPipeline subscribes to BallTracklets and keeps only the detected locations of
 * the active tracklet. It hands them to findLastKick, which tries a moving-ball kick first and
 * falls back to a dead-ball location. Null results are dropped, and each Kick that is found is
 * published back on the same bus. The tuning parameters pass unchanged from the pipeline builder
 * to the finder.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.soccer.Kick
import com.rennorel.engine.analytics.soccer.kickofflocation.KickOffLocationFinder
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish

val KickOffDetPipelineLogger = NamedLogger("KickOffDetPipelineLogger")

/**
 * 通过使用"findMovingKickOffLocation"找到最后一次移动球开球
 * 如果失败，则再使用“findLastDeadBallLocation”查找最后一个死球位置
 * @return 如果没找到，则返回null
 */
fun findLastKick(
    trajectory: List<BallLocation>,
    kfCorrectionSteps: Int = 4,
    maxAngleDeviation: Int = 10,
    minSegmentLength: Int = 4,
    filterWindowSize: Int = 11
): Kick? {
    // A new finder is built on every call, so no finder instance is shared between trajectories.
    val finder = KickOffLocationFinder(
        kfCorrectionSteps,
        maxAngleDeviation.toFloat(),
        minSegmentLength,
        filterWindowSize
    )
    val kickoffPoint = finder.findMovingKickOffLocation(trajectory)
    if (kickoffPoint == null) {
        KickOffDetPipelineLogger.debug { "KickOffDet: No moving ball kick off detected, check for dead ball kick" }
        return finder.findLastDeadBallLocation(trajectory)
    }

    KickOffDetPipelineLogger.debug { "KickOffDet: found kick: $kickoffPoint" }
    return kickoffPoint
}

fun buildKickDetectionPipeline(
    bus: TypeDispatcher,
    kfCorrectionSteps: Int = 4,
    maxAngleDeviation: Int = 10,
    minSegmentLength: Int = 4,
    filterWindowSize: Int = 11,
): Pipeline {
    val queue = DispatchQueue.serialQueue("KickDetection")
    return from(BallTracklets::class, bus, queue, -1, false)
        .map { tracklets: BallTracklets ->
            val segment = tracklets.activeTracklet?.locations

            // Undetected points are removed before the kick search. With no active tracklet the
            // map yields null, which filterNotNull discards, so nothing is published.
            val detectedLocations = segment?.filter { it.detected }
            if (detectedLocations != null) {
                findLastKick(
                    detectedLocations,
                    kfCorrectionSteps,
                    maxAngleDeviation,
                    minSegmentLength,
                    filterWindowSize
                )
            } else null
        }
        .filterNotNull()
        .publish(bus, Kick::class)
        .build("KickDetection")
}
