package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.components.ComponentRuntimeUpdateEvent
import com.rennorel.engine.device.Rotation

/**
 * Context for the pose presence pipeline containing the latest pose data and metadata.
 *
 * This context encapsulates the most recent pose information needed by the pipeline,
 * including timestamp, image dimensions, and camera configuration, as well as the
 * latest component runtime update event.
 *
 * @property latestPoseTimestamp The timestamp of the latest pose frame.
 * @property latestPoseRotation The device rotation when the latest pose was captured.
 * @property latestPoseCamera The camera configuration for the latest pose frame.
 * @property latestPoseImageWidth The width of the latest pose image.
 * @property latestPoseImageHeight The height of the latest pose image.
 * @property componentRuntimeUpdate The latest component runtime update event, if any.
 */
data class PosePresencePipelineContext(
    val latestPoseTimestamp: Double,
    val latestPoseRotation: Rotation,
    val latestPoseCamera: Camera,
    val latestPoseImageWidth: Float,
    val latestPoseImageHeight: Float,
    val componentRuntimeUpdate: ComponentRuntimeUpdateEvent?
)
