/*
 * Builds a pipeline that reads HolisticPose2DResult values from the bus, maps each to a
 * SkeletonPose3dResult on a dedicated queue and publishes it back on the same bus. The model and
 * minimum joint score seed a per-thread SkeletonPose3dContext, and each item is traced by its
 * timestamp. The mapped result carries over the input's active tracks, camera, rotation and
 * timestamp.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.HolisticPose2DResult
import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.trace.TraceId

/**
 * minJointScore defaults to 0f and is only handed on to the per-thread context.
 */
fun skeletonPose3dPipeline(
    bus: TypeDispatcher,
    pose3dmodel: Pose3dModel,
    minJointScore: Float = 0f,
): Pipeline {
    val queue = DispatchQueue.singleThreadQueue("SkeletonPose3d")
    return from(HolisticPose2DResult::class, bus, queue, -1, false)
        .stats("SkeletonPose3dPipeline", 30)
        .threadLocalContext {
            SkeletonPose3dContext(
                pose3dmodel,
                minJointScore
            )
        }
        .trace {
            TraceId(it.timestamp, "POSE", "Pose3dPipeline")
        }
        .map {
            val skeletons = getSkeletons(it)
            // Metadata comes from getSkeletonModelMetaData rather than from the input, and the
            // also step below throws through require, so nothing is published unless its flags
            // include CoordinateSystemCamera.
            SkeletonPose3dResult(
                skeletons,
                getSkeletonModelMetaData(),
                it.activeTracks,
                it.camera,
                it.rotation,
                it.timestamp
            )
        }
        .also { _, result ->
            // flag 4 marks landmarks given in camera coordinates
            require((result.skeletonModelMetadata.flags and SkeletonModelMetadata.CoordinateSystemCamera) == SkeletonModelMetadata.CoordinateSystemCamera) { "landmarks are by contract published in camera coordinates" }
        }
        .publish(bus, SkeletonPose3dResult::class)
        .build("SkeletonPose3d", true)
}
