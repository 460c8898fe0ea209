/*
 * Holds one person's 2D joints as separate x, y, score and joint_type lists.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

/**
 * Defaults apply when the decoded input lacks a field.
 */
@Serializable
data class LaserPerson2d(
    val id: Int = 1,              // 人员ID
    val x: List<Float> = emptyList(),          // X坐标列表
    val y: List<Float> = emptyList(),          // Y坐标列表
    val score: List<Float> = emptyList(),      // 置信度分数列表
    val joint_type: List<Int> = emptyList()    // 关节点类型列表
)
