/*
 * Serializable detection record; every field has a default, so kotlinx decoding accepts input with
 * missing keys.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserBall(
    val id: String = "",
    var bbox: List<Float> = emptyList(),
    val confidence: Float = 0.0f,
    val occlusion_ratio: Float = 0.0f,
    val track_id: Long = -1,
    var doNotCare: Boolean = false,
    val occluded: Int = 0
)
