/*
 * Holds the settings for a speed metric: which body keypoints to track, how their motion is
 * projected and aggregated, and how the result is scored, with the unit and coordinate system
 * fixed in code.
 */
package com.rennorel.engine.analytics.pose.motion.configuration

import com.rennorel.engine.analytics.motion.utils.AggregationFunction
import com.rennorel.engine.analytics.motion.utils.Projection
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.BodyPartSerializer
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only metricType, bodyParts and projection lack defaults, so serialized input must supply them;
 * keypoints are read and written through BodyPartSerializer.
 */
@Serializable
data class MotionMetricSpeedConfiguration(
    override val metricType: String,
    override val poseType: PoseType = PoseType.Pose3d,
    val bodyParts: List<@Serializable(with = BodyPartSerializer::class) BodyParts.KeyPoint>,
    val projection: Projection,
    val aggregationFunction: AggregationFunction = AggregationFunction.AVERAGE,
    override val scoringConfiguration: MotionMetricScoringConfiguration = MotionMetricScoringConfiguration()
) : MotionMetricConfiguration() {
    /**
     * Kept out of serialization, so the unit is always meters per second whatever the input says.
     */
    @Transient
    override val unit = "m/s"

    /**
     * Also transient, so this metric always reports the world coordinate system.
     */
    @Transient
    override val coordinateSystem = NamedCoordinateSystem.WORLD
}
