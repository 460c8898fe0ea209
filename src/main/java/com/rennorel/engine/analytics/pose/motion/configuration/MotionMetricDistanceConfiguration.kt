/*
 * Serializable settings for a metric over a pair of body keypoints, combining a projection,
 * optional mirrored averaging and an aggregation function, with the unit and coordinate system
 * fixed in code rather than read from input.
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
 * Only metricType, the two keypoints and aggregationFunction lack defaults, so serialized input
 * must supply them; both keypoints are encoded and decoded through BodyPartSerializer.
 */
@Serializable
data class MotionMetricDistanceConfiguration(
    override val metricType: String,
    override val poseType: PoseType = PoseType.Pose3d,
    @Serializable(with = BodyPartSerializer::class)
    val bodyPart: BodyParts.KeyPoint,
    @Serializable(with = BodyPartSerializer::class)
    val otherBodyPart: BodyParts.KeyPoint,
    val projection: Projection = Projection.XYZ,
    val averageWithMirroredBodyParts: Boolean = false,
    val aggregationFunction: AggregationFunction,
    override val scoringConfiguration: MotionMetricScoringConfiguration = MotionMetricScoringConfiguration(),
) : MotionMetricConfiguration() {
    /**
     * Transient properties are never written by kotlinx serialization and are always set from this
     * initializer when decoding.
     */
    @Transient
    override val unit: String = "m"

    /**
     * Also transient, so every instance reports world coordinates whatever projection is chosen.
     */
    @Transient
    override val coordinateSystem: NamedCoordinateSystem = NamedCoordinateSystem.WORLD
}
