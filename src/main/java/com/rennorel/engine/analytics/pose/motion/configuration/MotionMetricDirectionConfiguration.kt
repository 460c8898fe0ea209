/*
 * Configures a metric that tracks one body key point along one direction. The metric type, pose
 * type (3D by default), key point, direction and scoring come from the constructor, while the unit
 * and coordinate system are fixed.
 */
package com.rennorel.engine.analytics.pose.motion.configuration

import com.rennorel.engine.analytics.motion.utils.Direction
import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.BodyPartSerializer
import com.rennorel.engine.analytics.pose.semantic.BodyParts

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 用于测量身体在特定运动轴上位置的指标配置
 *
 * @property metricType 指标类型
 * @property poseType 使用的姿态类型，默认为3D姿态
 * @property bodyPart 跟踪的身体部位
 * @property direction 运动方向
 * @property scoringConfiguration 用于将距离转换为分数的评分配置
 */
@Serializable
data class MotionMetricDirectionConfiguration(
    override val metricType: String,
    override val poseType: PoseType = PoseType.Pose3d,

    @Serializable(BodyPartSerializer::class)
    val bodyPart: BodyParts.KeyPoint,

    val direction: Direction,
    override val scoringConfiguration: MotionMetricScoringConfiguration = MotionMetricScoringConfiguration(),
) : MotionMetricConfiguration() {
    /**
     * Being transient, the unit is left out of serialized data, and decoding refills it from this
     * initializer.
     */
    @Transient
    override val unit: String = "m" // 位移测量单位为米

    /**
     * Also transient, so every instance, decoded or built, measures in WORLD coordinates.
     */
    @Transient
    override val coordinateSystem: NamedCoordinateSystem = NamedCoordinateSystem.WORLD
}
