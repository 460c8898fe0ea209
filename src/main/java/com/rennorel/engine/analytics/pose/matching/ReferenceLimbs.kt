/*
 * Bundles a reference hand pose with a Float3 value for each KeyPointLines key, tagged with a
 * handedness and an isOpposite flag.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import com.rennorel.engine.math.Float3

data class ReferenceLimbs(
  val handedness: Handedness,
  val isOpposite: Boolean,
  val limbs: Map<KeyPointLines, Float3>,
  val referenceHandPose: ReferenceHandPose,
)
