/*
 * Holds a reference hand pose with its matching settings; when not given, the description is the
 * id, the threshold 0.6, and the details the full hand.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.HandPoseResult
import kotlinx.serialization.Serializable

@Serializable
data class ReferenceHandPose(
  val id: String,
  val description: String = id,
  val pose: HandPoseResult,
  val matchingThreshold: Float = 0.6f,
  val relevantHandDetails: HandDetails = HandDetails.FULL_HAND,
)
