package com.rennorel.engine.analytics.pose.internal

/**
 * Batch affine-transform context that also carries a PosePostProcessor.
 */
internal interface KeyPointPredictionContext : BatchImageAffineTransformContext {
    val poseProcessor: PosePostProcessor
}
