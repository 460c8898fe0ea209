package com.rennorel.engine.analytics.pose.presence

import kotlinx.serialization.Serializable

/**
 * Per-part configuration (one body part: shoulder / hip / ankle).
 *
 * Holds the horizontal ([xDistance]) and vertical ([yDistance]) edge distances of the part.
 * Both default to an empty [EdgeDistance].
 */
@Serializable
data class PresencePartConfig(
    val xDistance: EdgeDistance = EdgeDistance(),
    val yDistance: EdgeDistance = EdgeDistance(),
) {

    /** True when at least one axis has a positive edge distance (i.e. this part is configured). */
    val isConfigured: Boolean get() = xDistance.isPositive || yDistance.isPositive
}
