/*
 * Holds a serializable configuration for a motion metric that takes the angle between two body
 * part vectors, with an optional rotation plane vector, optional averaging with mirrored body
 * parts, and an aggregation function; pose type defaults to PoseType.Pose3d and scoring defaults
 * to ScoringType.Unchanged.
 */
package com.rennorel.engine.analytics.pose.motion.configuration

import com.rennorel.engine.analytics.motion.utils.AngleAggregationFunction
import com.rennorel.engine.analytics.motion.utils.ScoringType
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.SpatialVectorDefinition
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Describes how to calculate the angle between two body part vectors.
 * The body part vectors can optionally be additionally averaged with their mirrored version.
 */
@Serializable
data class MotionMetricAngleBetweenBodyPartsConfiguration(
    override val metricType: String,
    override val poseType: PoseType = PoseType.Pose3d,
    val rotationPlane: SpatialVectorDefinition? = null,
    val firstVector: SpatialVectorDefinition,
    val secondVector: SpatialVectorDefinition,
    val averageWithMirroredBodyParts: Boolean = false,
    val aggregationFunction: AngleAggregationFunction,
    override val scoringConfiguration: MotionMetricScoringConfiguration = MotionMetricScoringConfiguration(scoringType = ScoringType.Unchanged),
) : MotionMetricConfiguration() {
    /**
     * Transient keeps the unit out of serialized data, so every instance, including a deserialized
     * one, reports radians.
     */
    @Transient
    override val unit: String = "radian"

    /**
     * Also transient and fixed, so the metric always uses the world coordinate system.
     */
    @Transient
    override val coordinateSystem: NamedCoordinateSystem = NamedCoordinateSystem.WORLD
}
