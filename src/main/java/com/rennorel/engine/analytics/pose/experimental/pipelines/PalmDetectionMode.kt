package com.rennorel.engine.analytics.pose.experimental.pipelines

/**
 * Hand detection mode.
 */
enum class PalmDetectionMode {
    /**
     * Ordinals follow declaration order; reordering changes any stored ordinal.
     */
    ALL,
    TOP,
    BOTTOM,
    RIGHT,
    LEFT,
    RANDOM1
}
