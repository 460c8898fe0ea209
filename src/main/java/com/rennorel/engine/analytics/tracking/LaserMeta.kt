/*
 * Groups optional video, image and pose entries, each defaulting to null when absent from input.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserMeta(
    val video: LaserVideo? = null,
    val image: LaserImage? = null,
    val pose_params: LaserPoseParams? = null
)
