package com.rennorel.engine.analytics.tracking

/**
 * Chooses whether tracklets follow keypoints or bounding boxes.
 */
enum class DetectionType {
    /** Keypoint detection type describes tracking tracklets via last keypoint location. */
    KEYPOINT,

    /** Bounding box detection type describes tracking tracklets via last bounding box location. */
    BBOX
}
