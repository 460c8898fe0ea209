package com.rennorel.engine.analytics.pose

import kotlinx.serialization.Serializable

/**
 * A pair of joint types.
 */
@Serializable
data class PoseConfigCondType(
    @Serializable(with = PoseConfigJointTypeSerializer::class)
    val a: PoseConfigJointType,
    @Serializable(with = PoseConfigJointTypeSerializer::class)
    val b: PoseConfigJointType,
)
