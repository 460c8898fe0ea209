/*
 * Serializable holder for one required joint-set name; decoding fails without it.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserPoseParams(
    val laser_joint_type: String  // 点集名称
)
