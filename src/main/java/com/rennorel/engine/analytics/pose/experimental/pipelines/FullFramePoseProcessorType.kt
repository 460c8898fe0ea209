package com.rennorel.engine.analytics.pose.experimental.pipelines

/**
 * Full-frame processor choice: pose estimation or person bounding boxes.
 */
internal enum class FullFramePoseProcessorType {
    POSE,
    PERSONBOX
}
