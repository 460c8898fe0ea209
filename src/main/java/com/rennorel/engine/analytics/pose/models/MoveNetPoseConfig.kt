/*
 * Holds serializable settings for a MoveNet pose model: input width and height, the output tensor
 * name, the body keypoints and the region-of-interest settings. featureNames wraps the non-null
 * tensor name, so it always returns exactly one name.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.math.make_float2
import kotlinx.serialization.Serializable

/**
 * By default, seventeen keypoints run from the nose, eyes and ears through left/right pairs from
 * shoulders down to ankles. The region of interest is anchored at its centre (0.5, 0.5) and keeps
 * the pose centred.
 */
@Serializable
data class MoveNetPoseConfig(val width: Int, val height: Int, val featureStatefulPartitionedCall: String = "StatefulPartitionedCall:0", val keypoints: List<KeyPoint> = listOf(BodyParts.Nose, BodyParts.LeftEye, BodyParts.RightEye, BodyParts.LeftEar, BodyParts.RightEar, BodyParts.LeftShoulder, BodyParts.RightShoulder, BodyParts.LeftElbow, BodyParts.RightElbow, BodyParts.LeftWrist, BodyParts.RightWrist, BodyParts.LeftHip, BodyParts.RightHip, BodyParts.LeftKnee, BodyParts.RightKnee, BodyParts.LeftAnkle, BodyParts.RightAnkle), val roiConfig: RoiPoseConfig = RoiPoseConfig(roiAnchor = make_float2(0.5f, 0.5f), keepPoseCenteredInRoi = true)): HasFeatureNames {
    /**
     * List containing the feature name of the Stateful Partitioned Call layer.
     */
    override val featureNames: List<String>
        get() = listOfNotNull(featureStatefulPartitionedCall)
}
