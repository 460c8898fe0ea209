package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.semantic.actions.ActionStatus
import kotlinx.serialization.Serializable

/**
 * Only nextState is required when deserializing; omitted fields default to no mirroring, zero
 * required successes and no events.
 */
@Serializable
public data class ActionStateTransitionDefinition(
    val nextState: String,

    /** Whether the transition is checked against the mirrored pose. */
    @Deprecated("Do not use for new models.")
    val checkMirroredPose: Boolean = false,

    /** Minimum number of consecutive successes required for the transition. */
    val requiredConsecutiveSuccesses: Int = 0,

    /** Events to report for the transition. */
    val events: List<ActionStatus> = listOf()
)
