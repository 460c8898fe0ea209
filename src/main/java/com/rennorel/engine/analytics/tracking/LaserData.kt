/*
 * Serializable root holding a frame list; meta may be omitted and defaults to null.
 */
package com.rennorel.engine.analytics.tracking

import kotlinx.serialization.Serializable

@Serializable
data class LaserData(
    val frames: List<LaserFrame>,
    val meta: LaserMeta? = null
)
