/*
 * Builds a pipeline that takes ObjectDetectionResult2D events from the bus on its own
 * single-thread queue and drops out-of-order results. Each detected object becomes a
 * TrackableDetection2D, and the list is passed to a MultiObjectTracker. The tracker's output is
 * published back to the bus as ObjectTracklets. The tracker sits in a thread-local context built
 * from motParameters, so its track state carries over from one frame to the next. The per-frame
 * context supplies the timestamp and camera used on both the tracker input and the published
 * result.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.analytics.objectdetection.model.ObjectDetectionResult2D
import com.rennorel.engine.analytics.objectdetection.model.ObjectTracklets
import com.rennorel.engine.analytics.objectdetection.model.toObjectTracklet
import com.rennorel.engine.analytics.tracking.DetectionType
import com.rennorel.engine.analytics.tracking.MOTParameters
import com.rennorel.engine.analytics.tracking.MultiObjectTracker
import com.rennorel.engine.analytics.tracking.TrackableDetection2D
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.filterOutOfOrder
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace

/**
 * Trace scope passed to trace() so this pipeline's spans can be grouped.
 */
const val OBJECT_TRACKING_TRACE_SCOPE = "OBJECTTRACKING"

fun multiObjectTrackingPipeline(
    bus: TypeDispatcher,
    motParameters: MOTParameters<TrackableDetection2D, TrackedObjectLocation2d>,
    withStatistics: Boolean = false
): Pipeline {
    // The queue's name differs from the "MultiObjectTracker" name given to build(); the two labels
    // are set separately.
    val objectDetectionThread = DispatchQueue.singleThreadQueue("MultiBallTracker")

    return from(ObjectDetectionResult2D::class, bus, objectDetectionThread, -1, false)
        .threadLocalContext {
            // Each listed MOTParameters field is copied into the tracker.
            // MultiObjectTrackingPipelineContext.dispose() later disposes this tracker.
            MultiObjectTrackingPipelineContext(
                MultiObjectTracker(
                    maxDetectionLiveTime = motParameters.maxDetectionLiveTime,
                    assignmentMethod = motParameters.assignmentMethod,
                    useQuantileMatchingThreshold = motParameters.useQuantileMatchingThreshold,
                    motionModelFactory = motParameters.motionModelFactory,
                    distanceThreshold = motParameters.distanceThreshold,
                    quantizationFactor = motParameters.quantizationFactor
                )
            )
        }
        .filterOutOfOrder()
        .context { objDetRes ->
            MultiObjectTrackingContext(this, objDetRes.timestamp, objDetRes.camera)
        }
        .trace(OBJECT_TRACKING_TRACE_SCOPE, "ObjectTracking")
        .stats("ObjectTracking", 30)
        .map { objDetectRes ->
            val detections = objDetectRes.objects.map { det ->
                TrackableDetection2D(
                    objDetectRes.timestamp,
                    det.score,
                    det.classIdx,
                    DetectionType.BBOX,
                    det.rect,
                    det.rotation,
                    det.rectOffset
                )
            }
            // The tracker is stateful and receives the context timestamp, which is the same value
            // stamped on each detection above. Each tracked item it returns is converted with
            // toObjectTracklet.
            val trackedObjects = threadLocal.multiObjTracker.update(timestamp, detections)
                .map { trackable2D -> trackable2D.toObjectTracklet() }

            // The output reuses the input frame's timestamp and camera from the context, so each
            // published ObjectTracklets matches the detection result that produced it.
            ObjectTracklets(timestamp, trackedObjects, null, camera)
        }
        .publish(bus, ObjectTracklets::class)
        .build("MultiObjectTracker", withStatistics)
}
