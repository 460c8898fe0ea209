/*
 * Serializable settings naming the keypoints the model reports, written through
 * BodyPartSerializer, plus a preprocessing type and a border-filter flag that defaults to false.
 */
package com.rennorel.engine.analytics.pose3d.models

import com.rennorel.engine.analytics.pose.semantic.BodyPartSerializer
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import kotlinx.serialization.Serializable

@Serializable
data class Pose3dConfig(
  val keypoints: List<
    @Serializable(with = BodyPartSerializer::class) BodyParts.KeyPoint,
    >,
  internal val preprocessingType: Pose3dPreprocessingType,
  internal val filterJointsOutsideImageBorders: Boolean = false
)
