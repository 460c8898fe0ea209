/*
 * Serializable image record holding a frame count and a URL, both required when decoding.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserImage(
    val num_frames: Int,
    val url: String
)
