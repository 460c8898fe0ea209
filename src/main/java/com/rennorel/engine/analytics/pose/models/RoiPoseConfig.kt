/*
 * Immutable settings whose defaults turn alignment off, set threshold 0, scale 0.63, anchor (0.5,
 * 0.5), and keep centering on.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.make_float2
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class RoiPoseConfig(
    val needsObjectAxisAlignment: Boolean = false,
    val objectAxisAlignmentThreshold: Float = 0f,
    val sweetSpotScale: Float = 0.63f,
    val roiAnchor: Float2 = make_float2(0.5f, 0.5f),
    val keepPoseCenteredInRoi: Boolean = true
)
