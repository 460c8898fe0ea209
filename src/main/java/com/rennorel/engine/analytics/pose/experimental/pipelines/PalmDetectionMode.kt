package com.rennorel.engine.analytics.pose.experimental.pipelines

/**
 * Hand detection mode: which detected palms are kept from each frame: all of them, one at random,
 * or the single palm furthest in one direction.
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
