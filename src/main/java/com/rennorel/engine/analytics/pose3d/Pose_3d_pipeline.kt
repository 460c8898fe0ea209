/*
 * Builds a pipeline that turns each 2D keypoint pose taken from the bus into a 3D pose and
 * publishes that back on the bus. Work runs on a single-thread queue with a thread-local
 * Pose3dContext built from the arguments, and makePose3dResult derives each 3D result using a
 * torso height computed once from the person height. With AR-plane localization on, each 2D/3D
 * pose pair is joined with AR frames from the same queue, and the world position is adjusted only
 * when the frame has trackable planes. Every result must carry the camera-coordinate flag before
 * it is published.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.PipelineGroup
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace

/**
 * Defaults for the shift and height annealing factors, which are passed unchanged into each
 * Pose3dContext.
 */
private const val shiftAnnealingFactorCcDefault = 0.1f
private const val heightAnnealingFactorCcDefault = 0.1f
fun pose3dPipeline(
    bus: TypeDispatcher,
    pose3dModel: Pose3dModel,
    localizeOnArPlane: Boolean,
    minJointScore: Float = 0f,
    knownPersonSize: Float = 1.8f, // person height in meters
    shiftAnnealingFactorCc: Float = shiftAnnealingFactorCcDefault,
    heightAnnealingFactorCc: Float = heightAnnealingFactorCcDefault,
    keepAllEstimations: Boolean = false
): Pipeline {
    val pose3dPipelineGroup =
        PipelineGroup("Pose3d Pipeline Group", mutableListOf())

    // Computed once per pipeline, so a change to knownPersonSize needs the pipeline to be rebuilt.
    val estimateTorsoSize = estimateTorsoHeightFromPersonHeight(knownPersonSize)
    val pose3dPipeline =
        // Pose2d as input
        from(
            KeyPointPose2dResult::class,
            bus,
            DispatchQueue.singleThreadQueue("Pose3d"),
            -1,
            false
        )
            .stats(identifier = "Pose3dPipeline", targetFps = 30)
            // One context per thread; the single-thread queue runs predictions serially
            .threadLocalContext {
                Pose3dContext(
                    pose3dModel,
                    minJointScore,
                    keepAllEstimations,
                    shiftAnnealingFactorCc,
                    heightAnnealingFactorCc
                )
            }
            .trace("POSE", "Pose3dPipeline")
            .let { pipeline ->
                if (!localizeOnArPlane) {
                    // Without AR localization, the 3D result alone flows downstream.
                    pipeline.map { pose2d ->
                        makePose3dResult(pose2d, estimateTorsoSize)
                    }
                } else {
                    // The 2D pose is kept with the 3D result because the plane update needs both.
                    pipeline.map { pose2d ->
                        pose2d to makePose3dResult(pose2d, estimateTorsoSize)
                    }
                        .run {
                            // The cast fixes the element type as the pose pair plus a nullable
                            // ARFrame, which the following map destructures.
                            join(
                                from(ARFrame::class, bus, queue),
                                LatestAvailableCombiner(),
                                { _, _ -> null }
                            ) as PipelineBuilder<Pair<Pair<KeyPointPose2dResult, KeyPointPose3dResult>, ARFrame?>, Nothing?>
                        }
                        .map { (poses, arFrame) ->
                            val (pose2d, pose3d) = poses
                            // Both a null frame and a null or empty plane list give false, so the
                            // 3D pose passes through unchanged.
                            val hasTrackablePlane =
                                arFrame?.trackablePlanes?.isNotEmpty() == true

                            if (hasTrackablePlane) {
                                updateWorldPositionWithARPlaneInformation(
                                    pose2d = pose2d,
                                    pose3d = pose3d,
                                    arFrame = arFrame
                                )
                            } else pose3d
                        }
                }
            }
            .also { _, keyPointPose3dResult ->
                require((keyPointPose3dResult.landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera) { "landmarks are by contract published in camera coordinates" }
            }
            .publish(bus, KeyPointPose3dResult::class)
            .build(name = "Pose3d", withStatistics = true)

    // The group holds this single pipeline only.
    pose3dPipelineGroup.add(pose3dPipeline)

    return pose3dPipelineGroup
}
