/*
 * Serializable value grouping two matching flags, a PosePresenceStatus and a personId, with no
 * logic of its own.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.Serializable

@Serializable
data class PosePresenceDetector(
    val wasMatching: Boolean,
    val isMatching: Boolean,
    val status: PosePresenceStatus,
    val personId: Int,
) {
    companion object {
    }
}
