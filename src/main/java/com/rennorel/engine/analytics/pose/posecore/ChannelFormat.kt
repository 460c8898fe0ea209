/*
 * Serializable layouts; size counts values per entry, for example 4 for LOCATION3D_SCORE.
 */
package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.Serializable

@Serializable
enum class ChannelFormat(val size: Int) {
    LOCATION3D_SCORE(4),
    LOCATION3D(3),
    LOCATION3D_SCORE_AMBIGUITY(5)
}
