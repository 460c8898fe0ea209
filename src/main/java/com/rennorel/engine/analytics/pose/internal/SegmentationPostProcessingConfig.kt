/*
 * Settings for segmentation decoding: a distance threshold and a channel-order switch.
 */
package com.rennorel.engine.analytics.pose.internal

data class SegmentationPostProcessingConfig(
    val segmentationDistanceThresh : Float = 0.3f,
    val channelLast: Boolean = false
)
