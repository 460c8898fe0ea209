/*
 * Serializable frame pairing a Double timestamp with its LaserContent, nested inside
 * LaserData.frames.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserFrame(
    val timestamp: Double,
    val content: LaserContent
)
