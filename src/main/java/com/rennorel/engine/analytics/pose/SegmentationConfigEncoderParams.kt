/*
 * Bundles a list of pose joint types and a downsample factor as settings for segmentation
 * encoding, decoded from serialized config.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames lets JSON decoding accept the hyphenated keys as well as the camelCase property names.
 */
@Serializable
data class SegmentationConfigEncoderParams(
    @Serializable(with = PoseConfigJointTypeListSerializer::class)
    @OptIn(ExperimentalSerializationApi::class)
    @JsonNames("joint-types")
    val jointTypes: List<PoseConfigJointType>,
    @OptIn(ExperimentalSerializationApi::class)
    @JsonNames("downsample-factor")
    val downsampleFactor: Long,
)
