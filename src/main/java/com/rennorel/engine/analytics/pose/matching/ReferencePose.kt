/*
 * Serializable reference pose pairing a 3D keypoint result with an id; the description defaults to
 * the id and the threshold to 0.6.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import kotlinx.serialization.Serializable

@Serializable
data class ReferencePose(
    val id: String,
    val description: String = id,
    val pose: KeyPointPose3dResult,
    val matchingThreshold: Float = 0.6f,
    val relevantBodySection: BodySection = BodySection.FULL_BODY_LINES
)
