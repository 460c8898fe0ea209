/*
 * Turns the stream of ball tracklets into plane crossings and then into goal intersections. The
 * two intersectionPipeline overloads merge the active tracklet into one sequence of ball locations
 * and pair each location with the one before it. Each pair is tested against one or several
 * vertical planes through whereIntersects, and every hit is published as an Intersection tagged
 * with the active tracklet id. goalIntersectionPipeline consumes those Intersections from the same
 * dispatcher, keeps the ones on the current target's shape, and republishes them as
 * GoalIntersection.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.ball.Trajectory
import com.rennorel.engine.analytics.ball.components.VerticalPlaneGetter
import com.rennorel.engine.analytics.ball.components.VerticalPlanesGetter
import com.rennorel.engine.analytics.ball.mergeActiveTracklets
import com.rennorel.engine.analytics.ball.objects.Ball
import com.rennorel.engine.analytics.soccer.GoalIntersection
import com.rennorel.engine.analytics.soccer.intersection.Intersection
import com.rennorel.engine.analytics.soccer.intersection.PlaneIntersection
import com.rennorel.engine.analytics.soccer.objects.Target
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Int2
import com.rennorel.engine.math.make_int2
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.flatten
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scan
import kotlin.math.abs
import kotlin.math.sign

/**
 * In this single-plane variant, the plane is read from planeGetter for every segment, so a plane
 * that moves is picked up without rebuilding the pipeline.
 */
fun intersectionPipeline(
    typeDispatcher: TypeDispatcher,
    planeGetter: VerticalPlaneGetter,
    intersectionParameters: IntersectionParameters = IntersectionParameters()
): Pipeline {
    val queue = DispatchQueue.mainThreadQueue("Intersection")
    // The active tracklet id becomes the context, which the later map reads as this when tagging
    // each PlaneIntersection. The scan keeps a sliding pair: each new location moves the previous
    // to into from. The first location therefore gives a segment with from null, which the filter
    // drops, and after that every location forms a segment with its predecessor.
    return from<BallTracklets>(typeDispatcher, queue).context { t -> t.activeTrackletId }
            .mergeActiveTracklets(mergeOnlyDetectedActiveTracklets = intersectionParameters.mergeOnlyDetectedActiveTracklets)
            .scan(BallLineSegment()) { (state, ballLocation) ->
                state.copy(from = state.to, to = ballLocation)
            }
            .filter { ballTrajectory -> ballTrajectory.from != null }
            .map { ballTrajectory ->
                val plane = planeGetter()
                // A null result, meaning a gate was exceeded or the plane was not crossed, is
                // dropped by filterNotNull, so only real crossings reach the next map.
                whereIntersects(
                    prevPoint = ballTrajectory.from!!,
                    point = ballTrajectory.to!!,
                    planeCenter = plane.center,
                    planeNormal = plane.normal,
                    distanceThreshold = intersectionParameters.distanceThreshold,
                    timeThreshold = intersectionParameters.timeThreshold
                )
            }.filterNotNull()
            .map { result ->
                val plane = planeGetter()
                // distanceToTarget is fixed at 0 here. timeToIntersection carries the time from
                // the earlier location to the crossing, and ray is the unnormalized step from
                // prevPoint to point.
                PlaneIntersection(
                    location = result.location,
                    trackletId = this!!,
                    timestamp = result.timestamp,
                    timeToIntersection = result.timeToWall,
                    distanceToTarget = 0f,
                    ray = result.ray,
                    target = plane
                ) as Intersection
            }
            .publish(typeDispatcher, Intersection::class)
            .build("Intersection")
}

/**
 * This multi-plane variant tests each segment against every plane from planesGetter. Through
 * flatten, one segment can emit zero, one or several Intersections, one per crossed plane.
 */
fun intersectionPipeline(
    typeDispatcher: TypeDispatcher,
    planesGetter: VerticalPlanesGetter,
    intersectionParameters: IntersectionParameters = IntersectionParameters()
): Pipeline {
    val queue = DispatchQueue.mainThreadQueue("Intersection")
    return from<BallTracklets>(typeDispatcher, queue).context { t -> t.activeTrackletId }
            .mergeActiveTracklets(mergeOnlyDetectedActiveTracklets = intersectionParameters.mergeOnlyDetectedActiveTracklets)
            .scan(BallLineSegment()) { (state, ballLocation) ->
                state.copy(from = state.to, to = ballLocation)
            }
            .filter { ballTrajectory -> ballTrajectory.from != null }
            .map { ballTrajectory ->
                planesGetter().map { plane ->
                    whereIntersects(
                        prevPoint = ballTrajectory.from!!,
                        point = ballTrajectory.to!!,
                        planeCenter = plane.center,
                        planeNormal = plane.normal,
                        distanceThreshold = intersectionParameters.distanceThreshold,
                        timeThreshold = intersectionParameters.timeThreshold
                    )?.let { result ->
                        PlaneIntersection(
                            location = result.location,
                            trackletId = this!!,
                            timestamp = result.timestamp,
                            timeToIntersection = result.timeToWall,
                            distanceToTarget = 0f,
                            ray = result.ray,
                            target = plane
                        ) as Intersection
                    }
                }.filterNotNull()
            }.flatten()
            .publish(typeDispatcher, Intersection::class)
            .build("Intersection")
}

/**
 * sections and toleranceInMeters are passed unchanged to getGoalIntersection, together with the
 * ball that ballGetter returns for each intersection.
 */
fun goalIntersectionPipeline(
    typeDispatcher: TypeDispatcher,
    ballGetter: () -> Ball,
    targetGetter: () -> Target<*>?,
    sections: Int2 = make_int2(0, 0),
    toleranceInMeters: Float = 0f
): Pipeline {
    val queue = DispatchQueue.mainThreadQueue("GoalIntersection")
    // The current target becomes the context. An Intersection passes the filter only when its
    // target equals that target's shape. requireNotNull throws IllegalArgumentException if the
    // context target is null when the map runs.
    return from<Intersection>(typeDispatcher, queue)
            .context { targetGetter() }
            .filter { intersection: Intersection ->
                intersection.target == targetGetter()?.shape
            }
            .map { intersection: Intersection ->
                intersection.getGoalIntersection(requireNotNull(this), ballGetter(), sections, toleranceInMeters)
            }
            .publish(typeDispatcher, GoalIntersection::class)
            .build("GoalIntersection")
}

// Intersects the segment prevPoint -> point with the plane; null when the points are too far apart
// in space or time, or when both lie on the same side of the plane.
fun whereIntersects(
    prevPoint: BallLocation,
    point: BallLocation,
    planeCenter: Float3,
    planeNormal: Float3,
    distanceThreshold: Float = 2f,
    timeThreshold: Float = 0.5f,
): IntersectsResult? {
    val a = point.location
    val b = prevPoint.location
    val distance = a.distance(b)
    // Pairs whose locations are too far apart are rejected as not one continuous flight, for
    // example a 3 m jump against the default 2 m threshold.
    if (distance > distanceThreshold) {
        IntersectionLogger.warn("Intersection: Distance $distance > $distanceThreshold")
        return null
    }
    // abs makes this gate work the same whichever of the two locations is newer.
    val deltaTime = abs(point.timestamp - prevPoint.timestamp)
    if (deltaTime > timeThreshold) {
        IntersectionLogger.warn("Intersection: delta time to large $deltaTime > $timeThreshold")
        return null
    }
    val ab = a - b
    val nDotAB = planeNormal dot ab
    // t is the line parameter of the crossing measured from a along ab, and s is the same
    // parameter measured from b. Since s = t + 1, their signs differ only when t lies between -1
    // and 0, that is, when the crossing lies between the two points. With b at x=0, a at x=1 and
    // the plane at x=0.25, t is -0.75 and s is 0.25. A point lying exactly on the plane gives a
    // zero, which still counts as a crossing.
    val t = ((planeNormal dot (planeCenter - a)) / nDotAB)
    val s = ((planeNormal dot (planeCenter - b)) / nDotAB)
    if (sign(t) == sign(s)) {
        IntersectionLogger.debug { "Intersection: no intersection with plane" }
        return null
    }
    // Because t is negative or zero here, adding ab * t steps back from a toward b, onto the
    // plane.
    val intersectPoint = a + ab * t
    val segmentFraction = b.distance(intersectPoint) / distance
    // segmentFraction is the share of the segment from prevPoint to the crossing. For example,
    // prevPoint at x=0 (time 1.0), point at x=1 (time 1.2) and a plane at x=0.25 give
    // segmentFraction 0.25 and timeToWall 0.05.
    val timeToWall = (point.timestamp - prevPoint.timestamp) * segmentFraction
    // ts is the crossing time, interpolated linearly from prevPoint's timestamp.
    val ts = prevPoint.timestamp + timeToWall
    return IntersectsResult(intersectPoint, ab, ts, timeToWall)
}

fun whereIntersects(
    trajectory: Trajectory,
    planeCenter: Float3,
    planeNormal: Float3,
    distanceThreshold: Float = 2f,
    timeThreshold: Float = 0.5f,
): IntersectsResult? {
    // Consecutive pairs are checked in path order, and the non-local return exits on the first
    // crossing, so later crossings of the same plane are ignored. A path with fewer than two
    // points, or whose pairs all fail the gates or miss the plane, yields null.
    trajectory.path.forEachIndexed { index, point ->
        if (index > 0)
            whereIntersects(
                prevPoint = trajectory.path[index - 1],
                point = point,
                planeCenter = planeCenter,
                planeNormal = planeNormal,
                distanceThreshold = distanceThreshold,
                timeThreshold = timeThreshold
            )?.run {
                return this
            }
    }
    return null
}
