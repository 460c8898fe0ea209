package com.rennorel.engine.analytics.pose.presence

import kotlinx.serialization.Serializable

/** Per-part configuration for the shoulders, hips and ankles. */
@Serializable
data class PresencePartsConfig(
    val shoulders: PresencePartConfig = PresencePartConfig(),
    val hips: PresencePartConfig = PresencePartConfig(),
    val ankles: PresencePartConfig = PresencePartConfig(),
)
