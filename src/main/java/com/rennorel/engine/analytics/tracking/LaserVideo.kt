package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

/** Sizes and rotation of a video. */
@Serializable
data class LaserVideo(
    val original_size: List<Int> = emptyList(),
    val size: List<Int> = emptyList(),
    val rotation: Int = 0,
)
