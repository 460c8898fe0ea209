/*
 * Serializable settings for a motion metric that relates a body-part key-point line to an axis
 * direction, with an optional rotation plane, a mirrored-averaging flag and an aggregation
 * function.
 */
package com.rennorel.engine.analytics.pose.motion.configuration

import com.rennorel.engine.analytics.motion.utils.AngleAggregationFunction
import com.rennorel.engine.analytics.motion.utils.Direction
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.BodyPartKeyPointLine
import com.rennorel.engine.analytics.pose.semantic.SpatialVectorDefinition
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * When omitted from input, poseType becomes Pose3d, rotationPlane null, and scoring a default
 * MotionMetricScoringConfiguration.
 */
@Serializable
data class MotionMetricAngleBodyPartToAxisConfiguration(
        override val metricType: String,
        override val poseType: PoseType = PoseType.Pose3d,
        val rotationPlane: SpatialVectorDefinition? = null,
        val vector: BodyPartKeyPointLine,
        val axis: Direction,
        val averageWithMirroredBodyParts: Boolean = false,
        val aggregationFunction: AngleAggregationFunction,
        override val scoringConfiguration: MotionMetricScoringConfiguration =
                MotionMetricScoringConfiguration(),
) : MotionMetricConfiguration() {
    /**
     * Transient keeps this out of serialization, so it is always "radian".
     */
    @Transient
    override val unit: String = "radian"

    /**
     * Likewise transient, so it is always WORLD.
     */
    @Transient
    override val coordinateSystem: NamedCoordinateSystem = NamedCoordinateSystem.WORLD
}
