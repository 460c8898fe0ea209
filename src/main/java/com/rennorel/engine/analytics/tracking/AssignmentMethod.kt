package com.rennorel.engine.analytics.tracking

/** Assignment method for associating new detections with existing tracks. */
enum class AssignmentMethod {
    /**
     * Selects how new detections are matched to existing tracks.
     */
    Hungarian, Greedy
}
