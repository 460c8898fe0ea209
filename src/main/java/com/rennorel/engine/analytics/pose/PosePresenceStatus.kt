/*
 * Serializable presence statuses: OK plus seven distance, position and pose outcomes.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.Serializable

@Serializable
enum class PosePresenceStatus {
    OK,
    TOO_FAR,
    TOO_CLOSE,
    TOO_HIGH,
    TOO_LOW,
    TOO_FAR_RIGHT,
    TOO_FAR_LEFT,
    BAD_POSE,
}
