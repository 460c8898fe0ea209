package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.ball.BallTracklets
import com.rennorel.engine.analytics.soccer.intersection.Intersection
import com.rennorel.engine.analytics.soccer.intersection.IntersectionPredictor
import com.rennorel.engine.analytics.soccer.intersection.PredictiveIntersectionParameters
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.shape.Shape
import com.rennorel.engine.pipeline.eventThrottle
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.LatestCombiner
import com.rennorel.engine.pipeline.map
import com.rennorel.engine.pipeline.notNull
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.scan
import com.rennorel.engine.pipeline.traceEnd
import com.rennorel.engine.pipeline.traceInit
import com.rennorel.engine.pipeline.internal.TypedPublisherSink
import com.rennorel.engine.trace.TraceId

val predictiveIntersectionLogger = Logger("PredictiveIntersection")

/**
 * When given a sequence of ball lists, predicts where the ball will cross
 * the target.
 *
 * @param bus An event bus which the pipeline will subscribe to and publish
 *            to.
 * @param target Gives the goal target to intersect with the ball predicted
 *               trajectory.
 * @param ballDiameter Gives the ball diameter.
 * @param predictiveIntersectionParameters Additional other parameters for the pipeline.
 */
fun predictiveIntersectionPipeline(
    bus: TypeDispatcher,
    target: () -> Shape?,
    ballDiameter: () -> Float,
    predictiveIntersectionParameters: PredictiveIntersectionParameters = PredictiveIntersectionParameters(),
) = predictiveIntersectionPipelineBuilder(
    bus,
    target,
    ballDiameter,
    predictiveIntersectionParameters
).build("Intersection")

fun predictiveIntersectionPipelineBuilder(
    bus: TypeDispatcher,
    target: () -> Shape?,
    ballDiameter: () -> Float,
    parameters: PredictiveIntersectionParameters = PredictiveIntersectionParameters(),
) = from<FrameMeta>(bus, DispatchQueue.singleThreadQueue("PredictiveIntersection"))
    .let { frames ->
        // Ball tracklets are received on the same queue as the frames.
        frames.join(
            from<BallTracklets>(bus, frames.queue),
            LatestCombiner()
        ) { _, _ -> null }
    }
    .threadLocalContext {
        // Each thread gets its own state.
        PredictiveIntersectionPipelineState()
    }
    .traceInit { (_, ballTracklets) -> TraceId(ballTracklets, "PredictiveIntersection") }
    .filter { (_, tracklets) ->
        // Ensure all necessary fields have been set.
        val shape = target()
        // While no target is available the frame is dropped, and nothing downstream runs for it.
        if (shape == null)
            false
        else {
            // A new predictor is built on first use and whenever the target shape changes, so
            // predictions never carry state over from an earlier target.
            if (!this.isInitialized || this.target != shape) {
                this.predictor = IntersectionPredictor(parameters)
            }
            this.target = shape
            this.tracklets = tracklets
            true
        }
    }
    .map { (frameMeta, tracklets) ->
        predictor.update(
            this.target,
            ballDiameter(),
            frameMeta,
            tracklets
        )
    }
    .also { intersectionsBuilder ->
        intersectionsBuilder.current.map { intersections ->
            if (parameters.displayPrediction) {
                // This event is still sent when no intersection matches the active tracklet, with
                // an empty result inside.
                PredictedBestIntersectionSoFar(
                    intersections.find { it.trackletId == tracklets.activeTrackletId }
                )
            } else {
                // A null result is removed by notNull, so nothing is published when display is
                // off.
                null
            }
        }
            .notNull()
            .subscribe(TypedPublisherSink(PredictedBestIntersectionSoFar::class, bus))
    }
    .inspect("Intersections", predictiveIntersectionLogger)
    // Cull old intersections without an upper bound on the number of
    // intersections
    .scan(
        Pair<List<Intersection>, Intersection?>(listOf(), null)
    ) { (accumulated, newIntersections) ->
        // Keep only the previously collected intersections that have not
        // expired.
        val allNewIntersections = accumulated.first.filter { intersection ->
            intersection.timestamp + parameters.minTimeToIntersectionThresh >=
                    tracklets.timestamp
        }.toMutableList()
        // Kept intersections are those with timestamp + minTimeToIntersectionThresh >= the
        // tracklets timestamp. For example, a threshold of 0.5 at time 10.0 keeps 9.5 and drops
        // 9.4. New intersections are appended after them, so the newest come last.
        allNewIntersections.addAll(newIntersections)
        // Select only intersections for the active tracklet.
        val bestIntersectionsForActiveTracklet = allNewIntersections
            .filter {
                it.trackletId == tracklets.activeTrackletId
            }
        // If a new bestIntersection has been selected,
        // remove all candidates of its tracklet.
        val bestIntersection = if (bestIntersectionsForActiveTracklet.isNotEmpty()) {
            // Because new intersections are appended last, this is the most recent prediction for
            // the active tracklet.
            val selected = bestIntersectionsForActiveTracklet.last()
            // Removing the selected tracklet's candidates means a selection is emitted only once.
            // A later frame selects again only if new intersections arrive for that tracklet.
            allNewIntersections.removeAll {
                it.trackletId == selected.trackletId
            }
            selected
        } else {
            null
        }
        predictiveIntersectionLogger.debug {
            "Selected Intersection: $bestIntersection " +
                    "from ${allNewIntersections.size} candidates"
        }
        // The first element carries the surviving candidates to the next step. Only the second
        // element is passed on.
        allNewIntersections to bestIntersection
    }.map { (_, bestIntersection) ->
        bestIntersection
    }
    .traceEnd { TraceId(tracklets, "PredictiveIntersection") }
    .filterNotNull()
    .eventThrottle(amount = 1, inPeriod = (parameters.throttlePeriod / 1.0))
    .context { null }
    .inspect("Publishing", predictiveIntersectionLogger)
    .publish(bus)
