/*
 * Enumerates the two full-frame pose processor kinds, POSE and PERSONBOX.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

enum class FullFramePoseProcessorType {
    POSE,
    PERSONBOX
}
