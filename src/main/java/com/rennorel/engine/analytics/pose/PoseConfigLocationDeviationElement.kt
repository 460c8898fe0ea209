/*
 * Deviation value for one joint; the joint type also decodes from a 2-item array.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.Serializable

@Serializable
data class PoseConfigLocationDeviationElement(
    val deviation: Double,
    @Serializable(with = PoseConfigJointTypeSerializer::class) val jointType: PoseConfigJointType,
)
