/*
 * Holds encoder parameters decoded from JSON; JsonNames lets hyphenated keys like cond-types stand
 * in for property names, and condition pairs may be given as two-element arrays.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class PoseConfigEncoderParams(
    @JsonNames("cond-types")
    @Serializable(with = PoseConfigCondTypeListSerializer::class)
    val condTypes: List<PoseConfigCondType>,
    @JsonNames("downsample-factor")
    val downsampleFactor: Long,
    @JsonNames("joint-types")
    @Serializable(with = PoseConfigJointTypeListSerializer::class)
    val jointTypes: List<PoseConfigJointType>,
    val sigma: Long,
)
