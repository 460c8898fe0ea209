/*
 * Turns forward goal-intersection events on the bus into Kick events, and then into KickResult
 * events that carry a shot speed. The detection stage takes each forward intersection and attaches
 * the detected locations of the matching ball tracklet and the frame meta history. It then locates
 * the kick, drops kicks too close to the target or with a repeated timestamp, and publishes Kick.
 * The speed stage listens for Kick and pairs it with a GoalIntersection, and in parabola mode also
 * with a PartialParabolaHistory. It computes a speed from parabola fits or from the straight line
 * between kick and intersection, then publishes KickResult. The two stages share no state and
 * exchange data only as bus events.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.ball.speed
import com.rennorel.engine.analytics.ball.pipeline.PartialParabolaHistory
import com.rennorel.engine.analytics.soccer.GoalIntersection
import com.rennorel.engine.analytics.soccer.GoalPlaneIntersection
import com.rennorel.engine.analytics.soccer.Kick
import com.rennorel.engine.analytics.soccer.KickResult
import com.rennorel.engine.analytics.soccer.kickofflocation.KickOffLocationFinder
import com.rennorel.engine.camera.FrameMetaHistory
import com.rennorel.engine.camera.frameMetaHistoryPipeline
import com.rennorel.engine.camera.worldPosition
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Int2
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.pipeline.LatestCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.PipelineGroup
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scan
import com.rennorel.engine.pipeline.throttleFirst
import com.rennorel.engine.pipeline.traceEnd
import com.rennorel.engine.pipeline.traceInit
import com.rennorel.engine.time.NEVER
import com.rennorel.engine.trace.TraceId
import com.rennorel.engine.utils.units.Measurement
import com.rennorel.engine.utils.units.MetersPerSecond
import com.rennorel.engine.utils.units.of
import kotlin.math.round

/**
 * Shared logger for every stage in this file, used for debug traces and the parabola fallback
 * warning.
 */
val KickOffDetectionLogger = Logger("KickOffDet")

/**
 * activeSectionGetter is passed to the speed stage, and the four tuning integers go unchanged to
 * the kick location finder.
 */
fun buildKickOffDetectionPipeline(
    bus: TypeDispatcher,
    activeSectionGetter: (() -> Int2)? = null,
    kfCorrectionSteps: Int = 4,
    maxAngleDeviation: Int = 10,
    minSegmentLength: Int = 4,
    filterWindowSize: Int = 11,
    useParabolaForSpeedEstimation: Boolean = false
): Pipeline {

    // Runs on its own single-thread queue, separate from the queue used by kick detection.
    val frameMetaHistoryPipeline = frameMetaHistoryPipeline(bus, DispatchQueue.singleThreadQueue("FrameMetaHistory"))

    // Pipeline to detect ball kick-off time-point and location. Results are published in the pipeline bus
    val kickOffDetectionPipeline = kickOffDetectionPipelineBuilder(
        bus,
        kfCorrectionSteps,
        maxAngleDeviation,
        minSegmentLength,
        filterWindowSize
    )
        .build("KickResultAndGoalIntersection")

    // Only one speed builder is built, chosen by useParabolaForSpeedEstimation. Both publish
    // KickResult, so consumers receive the same type in either mode.
    val speedCalculationPipeline =
        if (useParabolaForSpeedEstimation) {
            KickOffDetectionLogger.debug {"Using parabolic fit for speed estimation"}
            kickResultParabolaSpeedCalculationPipelineBuilder(bus, activeSectionGetter)
                .build("SpeedCalculationPipeline")
        }
        else {
            KickOffDetectionLogger.debug {"Not using parabola speed estimation"}
            kickResultTrajectorySpeedCalculationPipelineBuilder(bus, activeSectionGetter)
                .build("SpeedCalculationPipeline")
        }

    val group = PipelineGroup(
        name = "KickDetection", pipelines = mutableListOf(
            frameMetaHistoryPipeline,
            kickOffDetectionPipeline,
            speedCalculationPipeline
        )
    )
    return group
}

/**
 * Returns an unbuilt builder that ends by publishing Kick to the bus, so the caller must call
 * build. The stages run in this order: gate forward intersections, attach detected ball locations,
 * attach frame meta history, locate the kick, drop kicks near the target, drop repeated
 * timestamps.
 */
fun kickOffDetectionPipelineBuilder(
    bus: TypeDispatcher,
    kfCorrectionSteps: Int = 4,
    maxAngleDeviation: Int = 10,
    minSegmentLength: Int = 4,
    filterWindowSize: Int = 11
): PipelineBuilder<Kick, *> {

    // Each later source is created on the queue of the stream it joins, which is this queue, so
    // the joins and the scan state below are handled on this single thread.
    val queue = DispatchQueue.singleThreadQueue("KickOffDetection")

    // Forward (!) motion gate events
    val goalIntersectionStream = from(GoalIntersection::class, bus, queue, -1, false)
        .filter { it.direction }
        // only the first intersection within 500 ms passes
        .throttleFirst(500L)

    // Motion gate - ball active track overlap
    val goalIntersectionsWithMatchingActiveBallTrack = goalIntersectionStream
        .join(
            from(BallTracklets::class, bus, goalIntersectionStream.queue, -1, false),
            LatestCombiner()
        ) { _, _ ->
            null
        }
        .map { (goalIntersection, ballTracklets) ->
            Pair(
                goalIntersection, ballTracklets
                    .ballTracklets.firstOrNull { tracklet ->
                        tracklet.trackletId == goalIntersection.trackletId
                    }
                    ?.locations?.filter { loc -> loc.detected }
            )
        }
        .filter { !it.second.isNullOrEmpty() }

    // Pipe active ball track + frame meta for further correlation
    val ballTrackWithMetaInfo = goalIntersectionsWithMatchingActiveBallTrack
        .join(
            from(FrameMetaHistory::class, bus, goalIntersectionsWithMatchingActiveBallTrack.queue, -1, false),
            LatestCombiner()
        ) { _, _ ->
            null
        }
        .threadLocalContext {
            // Each thread gets its own finder. kfCorrectionSteps becomes the finder's delay in
            // frames, and maxAngleDeviation is converted to Float.
            KickOffDetectionPipelineContext(
                kickOffLocationFinder = KickOffLocationFinder(
                    kfDelayInFrames = kfCorrectionSteps,
                    maxAngleDeviation = maxAngleDeviation.toFloat(),
                    minSegmentLength = minSegmentLength,
                    filterWindowSize = filterWindowSize
                )
            )
        }
        .context {
            // The earlier filter drops intersections with no matching tracklet or no detected
            // location, so the track is non-null and non-empty here.
            KickOffDetectionContext(
                this,
                it.first.first, it.first.second!!, it.second
            )
        }

    // In the stages below, trajectory, frameMetaHistory, goalIntersection and threadLocal are read
    // from the context built above.
    return ballTrackWithMetaInfo
        .traceInit {
            // The trace id is keyed by the newest frame timestamp, or NEVER when the history is
            // empty. traceEnd builds its id the same way from the same context.
            TraceId(frameMetaHistory.values.lastOrNull()?.timestamp ?: NEVER, "KickOff")
        }
        .map {
            KickOffDetectionLogger.debug { "Got a tracklet of size ${trajectory.size}" }
            // The lookup falls through three levels: a moving-ball kick found with the frame meta
            // history, then the last dead-ball location found from the trajectory alone, then a
            // dummy kick. As a result, this map emits a Kick for every input.
            var kick = threadLocal.kickOffLocationFinder
                .findMovingKickOffLocation(trajectory, frameMetaHistory.values)
            KickOffDetectionLogger.debug { "found kick: $kick" }
            if (kick == null) {
                KickOffDetectionLogger.debug { "No moving ball kick off detected, check for dead ball kick" }
                kick = threadLocal.kickOffLocationFinder.findLastDeadBallLocation(trajectory)
            }
            if (kick == null) {
                KickOffDetectionLogger.debug { "No kick location detected; using dummy values" }
            }
            // The dummy kick is marked untrusted. It starts at the first detected location and
            // takes its speed over the whole trajectory.
            kick ?: createDummyKick(trajectory)
        }
        .filter { kick ->
            // filter kick events that are detected too close to the target object
            val values = frameMetaHistory.values
            // Captured so that the published GoalKickIgnoreDepth carries the kick time even when
            // the kick is dropped.
            val timestamp = kick.timestamp
            // Uses the camera of the frame whose timestamp exactly equals the kick's, and
            // otherwise the newest frame's camera.
            val camera =
                values.firstOrNull { it.timestamp == kick.timestamp }?.camera ?: values.last().camera
            // 25% of the distance between the kick and the camera position
            val discardKicksCloseToGoalThreshold =
                (kick.kickLocation - camera.worldPosition).length() * 0.25f
            // Only x and z are compared, so the height of the kick location does not change its
            // distance to the target.
            val kickOffLocation = make_float2(kick.kickLocation.x, kick.kickLocation.z)
            val kickDistance = goalIntersection.target.xzDistanceToPoint(kickOffLocation)
            // The threshold grows with distance from the camera. Example: a kick 20 m from the
            // camera gives a 5 m threshold, so a kick 4 m from the target in the xz plane is
            // dropped and one 6 m away is kept.
            val keep = kickDistance >= discardKicksCloseToGoalThreshold
            if (!keep) {
                // For the log, the distance is rounded to three decimals and the threshold to two.
                KickOffDetectionLogger.debug { "Ignored (${round(kickDistance * 1000) / 1000} < ${round(discardKicksCloseToGoalThreshold * 100) / 100}" }
            }
            // Published for every kick, whether kept or dropped, so listeners see each threshold
            // and distance pair.
            bus.publish(
                GoalKickIgnoreDepth::class,
                GoalKickIgnoreDepth(discardKicksCloseToGoalThreshold, kickDistance, timestamp)
            )
            keep
        }
        .scan(Pair<Boolean, Kick?>(false, null)) { (state, data) ->
            val valid = state.second?.let { prev ->
                // Valid if different time (ignore duplicates)
                if(prev.timestamp == data.timestamp){
                    // A kick whose timestamp matches the stored kick is marked invalid, and the
                    // state keeps the earlier kick, so later kicks are compared against the last
                    // accepted one. Example: kicks at t=10, 10 and 12 emit only the first and the
                    // third.
                    KickOffDetectionLogger.debug { "discarding kick ${data}, because timestamp matches previous kick" }
                    // keep the previous kick in the state
                    false to state.second
                }
                else if (!data.trusted) {
                    // Untrusted kicks pass the duplicate check the same way trusted ones do and
                    // replace the stored kick.
                    true to data
                } else {
                    true to data // Valid
                }
            } ?: (true to data)

            // The first kick has no stored predecessor and is emitted. The next stages keep pairs
            // whose flag is true and unwrap the Kick.
            valid
        }
        .filter { it.first }
        .map { it.second }
        .traceEnd {
            // Built the same way as in traceInit, so both ends of the trace carry the same id.
            val timestamp = frameMetaHistory.values.lastOrNull()?.timestamp ?: NEVER
            TraceId(timestamp, "KickOff")
        }
        .filterNotNull()
        .publish(bus, Kick::class)
}


/**
 * Like the trajectory builder, but it also joins the latest PartialParabolaHistory and prefers a
 * speed derived from parabola fits. It runs on a main-thread queue.
 */
fun kickResultParabolaSpeedCalculationPipelineBuilder(
    bus: TypeDispatcher,
    activeSectionGetter: (() -> Int2)?
): PipelineBuilder<*, *> {

    val queue = DispatchQueue.mainThreadQueue("KickParabolaSpeedCalculator")

    // Each source joins on the queue of the stream it feeds, so all three sources share the
    // main-thread queue.
    val kickStream = from(Kick::class, bus, queue, -1, false)
    val kickWithIntersection = kickStream.join(
        from(GoalIntersection::class, bus, kickStream.queue, -1, false),
        LatestCombiner()
    ) { _, _ ->
        null
    }
    // Each element is a pair whose first item is itself the (kick, intersection) pair, which the
    // destructuring below names goalIntersection.
    return kickWithIntersection.join(
        from(PartialParabolaHistory::class, bus, kickWithIntersection.queue, -1, false), LatestCombiner()
    ) { _, _ ->
        null
    }.map { (goalIntersection, parabolaHistory) ->
        val kick = goalIntersection.first
        val intersection = goalIntersection.second
        // The getter is read for each result, so a changed active section applies from the next
        // kick on. The value is null when no getter was given.
        val activeSection = activeSectionGetter?.invoke()

        // Only parabolas that lie between the kick time and the intersection time count toward the
        // speed.
        val speed = calculateShotSpeedFromParabolas(parabolaHistory, kick.timestamp, intersection.timestamp)

        if (speed == null) KickOffDetectionLogger.warn ("Speed could not be calculated on parabola, falling back to trajectory")

        // The fallback is the straight-line speed from the kick location to the intersection
        // location.
        val actspeed = speed?:calculateShotSpeedFromTrajectory(kick, intersection)

        // relativeLocation is zero for any intersection that is not a GoalPlaneIntersection. The
        // embedded kick is copied with the computed speed so that it matches the result's speed.
        KickResult(
            ball = intersection.ball,
            target = intersection.target,
            location = intersection.location,
            speed = actspeed,
            hit = intersection.isHit(activeSection),
            trackletId = intersection.trackletId,
            relativeLocation = (intersection as? GoalPlaneIntersection)?.relativeLocation ?: make_float2(0.0f, 0.0f),
            kick = kick.copy(speed = actspeed),
            timestamp = intersection.timestamp
        )
    }.publish(bus, KickResult::class)
}

/**
 * Builds a KickResult from each kick and intersection pair, with the speed measured along the
 * straight line between them. The kick is stored unchanged and keeps the speed it was found with.
 */
fun kickResultTrajectorySpeedCalculationPipelineBuilder(
    bus: TypeDispatcher,
    activeSectionGetter: (() -> Int2)?
): PipelineBuilder<*, *> {
    val queue = DispatchQueue.mainThreadQueue("KickResultTrajectorySpeedCalculator")

    val kickStream = from(Kick::class, bus, queue, -1, false)
    return kickStream
        .join(
            from(GoalIntersection::class, bus, kickStream.queue, -1, false), LatestCombiner()
        ) { _, _ ->
            null
        }
        .map { (kick, intersection) ->
            KickResult(
                ball = intersection.ball,
                target = intersection.target,
                location = intersection.location,
                speed = calculateShotSpeedFromTrajectory(kick, intersection),
                hit = intersection.isHit(activeSectionGetter?.invoke()),
                trackletId = intersection.trackletId,
                relativeLocation = (intersection as? GoalPlaneIntersection)?.relativeLocation
                    ?: make_float2(0.0f, 0.0f),
                kick = kick,
                timestamp = intersection.timestamp
            )
        }
        .publish(bus, KickResult::class)
}

/**
 * Beregn [Measurement] for skuddets hastighed baseret på tid og position
 *
 * @param kick Sparket / start af banen
 * @param intersection Mål / slutningen af banen
 * @return Sparkets hastighed som [Measurement]
 */
private fun calculateShotSpeedFromTrajectory(
    kick: Kick,
    intersection: GoalIntersection
): Measurement {
    // Builds one BallLocation from the kick's time and place and one from the intersection's, then
    // delegates to speed.
    val speed = speed(
        BallLocation(kick.timestamp, kick.kickLocation),
        BallLocation(intersection.timestamp, intersection.location)
    )
    return speed
}

/**
 * Beregn bedste estimat af [Measurement] for skuddet ud fra de parabler, der ligger mellem to tidspunkter
 *
 * @param fromTime Sparket / start af tidsintervallet
 * @param toTime Mål / slutningen af tidsintervallet
 * @param quartile Et tal 0..1, der vælger positionen i de sorterede hastigheder. Værdien 0,5 svarer til medianen.
 * @return Sparkets hastighed som [Measurement] eller null, hvis ingen parabel ligger i intervallet
 */
private fun calculateShotSpeedFromParabolas(
    partialParabolaHistory: PartialParabolaHistory,
    fromTime: Double,
    toTime: Double,
    quartile: Double = 0.80
): Measurement? {
    // Null entries are skipped. The time test is strict, so a parabola that starts exactly at the
    // kick time is excluded. Each remaining parabola contributes the length of its 3D velocity.
    val speedsOfShot = partialParabolaHistory
        .filterNotNull()
        .filter { partialParabola ->
            fromTime < partialParabola.parabolaModel.startTime && toTime > partialParabola.parabolaModel.stopTime
        }
        .map { partialParabola ->
            partialParabola.parabolaModel.velocity.xyz.length()
        }

    if (!speedsOfShot.isNullOrEmpty()) {
        // The index is floored over the ascending sort. With 5 speeds and quartile 0.8 the index
        // is 4, the largest speed; with 10 speeds it is 8, the second largest.
        val index = (speedsOfShot.size * quartile).toInt()
        KickOffDetectionLogger.debug { "calculateShotSpeedFromParabolas. Select ${speedsOfShot.sorted()[index]} from ${speedsOfShot.sorted()}" }

        return speedsOfShot.sorted()[index].of(MetersPerSecond)
    }
    // A null result tells the caller to fall back to the trajectory speed.
    return null
}

/**
 * Called only when both finder lookups return null. The earlier filter removes tracks with no
 * detected location, so get(0) and last() exist. With a single location, both ends are the same
 * point.
 */
private fun createDummyKick(trajectory: List<BallLocation>): Kick {
    val speed1 = speed(
        BallLocation(trajectory.get(0).timestamp, trajectory.get(0).location),
        BallLocation(trajectory.last().timestamp, trajectory.last().location)
    )
    return Kick(
        kickLocation = trajectory.get(0).location,
        speed = speed1,
        timestamp = trajectory.get(0).timestamp,
        trusted = false
    )
}
