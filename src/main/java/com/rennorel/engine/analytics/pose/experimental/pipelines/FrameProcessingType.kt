package com.rennorel.engine.analytics.pose.experimental.pipelines

/**
 * Frame region to process: a region of interest, the full frame, or both.
 */
enum class FrameProcessingType {
    Roi,
    Full,

    // runs both ROI and full frame
    RoiAndFull,
}
