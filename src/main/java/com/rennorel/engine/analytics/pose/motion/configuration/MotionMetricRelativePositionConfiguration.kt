/*
 * Holds the settings for a motion metric that compares one body keypoint's position with another's
 * and combines the results with a chosen aggregation function. The pose type defaults to 3D and
 * scoring uses default settings; the coordinate system and unit are fixed and are kept out of
 * serialization.
 */
package com.rennorel.engine.analytics.pose.motion.configuration

import com.rennorel.engine.analytics.motion.utils.AggregationFunction
import com.rennorel.engine.analytics.motion.utils.RelativePosition
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.BodyPartSerializer
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Properties without defaults (metricType, both keypoints, relativePosition, aggregationFunction)
 * must be present when decoding.
 */
@Serializable
data class MotionMetricRelativePositionConfiguration(
    override val metricType: String,
    override val poseType: PoseType = PoseType.Pose3d,
    @Serializable(with = BodyPartSerializer::class) val bodyPart: BodyParts.KeyPoint,
    @Serializable(with = BodyPartSerializer::class) val otherBodyPart: BodyParts.KeyPoint,
    val relativePosition: RelativePosition,
    val aggregationFunction: AggregationFunction,
    override val scoringConfiguration: MotionMetricScoringConfiguration = MotionMetricScoringConfiguration(),
) : MotionMetricConfiguration() {

    // Fixed for this metric type and not part of the serialized form
    @Transient
    override val coordinateSystem: NamedCoordinateSystem = NamedCoordinateSystem.WORLD

    /**
     * The unit is always metres and is never read from or written to the serialized form.
     */
    @Transient
    override val unit: String = "m"
}
