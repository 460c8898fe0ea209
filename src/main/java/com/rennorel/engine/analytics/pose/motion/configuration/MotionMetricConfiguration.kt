package com.rennorel.engine.analytics.pose.motion.configuration

import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.mapping.BodyPartLandmarksResolver
import com.rennorel.engine.analytics.pose.mapping.BodyPartResolver
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem

import kotlinx.serialization.Serializable

/**
 * 运动指标配置的抽象基类，定义指标的基本属性和共同行为
 *
 * 该类作为所有具体指标配置实现的基础，定义了指标配置的核心属性和行为契约。
 * 子类需要实现具体的指标类型、单位、坐标系统等属性。
 */
@Serializable
sealed class MotionMetricConfiguration {
    /**
     * 指标类型标识符
     */
    abstract val metricType: String

    /**
     * 指标的单位，用于描述该指标的度量标准（如 "m"）
     */
    abstract val unit: String

    /**
     * 测量此指标所使用的坐标系统。
     */
    abstract val coordinateSystem: NamedCoordinateSystem

    /**
     * 所需的姿势类型，用于决定使用哪种姿态数据来测量运动
     */
    abstract val poseType: PoseType

    /**
     * 定义如何将原始度量转换为标准化分数的配置
     */
    abstract val scoringConfiguration: MotionMetricScoringConfiguration

    /**
     * 测量该指标所使用的优势手锚点设置
     *
     * 如果不是null，使用指定的handedness锚点进行测量。
     */
    open val handedness: Handedness? = null

    /**
     * 用于从姿态数据中解析身体部位位置的解析器
     *
     * 用于从姿态检测结果中提取特定关键点数据，
     * 默认使用标准身体部位解析器
     */
    val bodyPartResolver: BodyPartResolver<Landmarks>
        get() = BodyPartLandmarksResolver
}
