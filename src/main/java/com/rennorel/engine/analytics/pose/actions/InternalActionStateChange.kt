/*
 * Serializable record of one move from a current to a next state, with its required consecutive
 * successes, score and status events.
 */
package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.semantic.actions.ActionStatus
import kotlinx.serialization.Serializable

@Serializable
data class InternalActionStateChange(
    val currentState: String,
    val nextState: String,
    val requiredConsecutiveSuccesses: Int,
    val score: Float,
    val events: List<ActionStatus> = emptyList()
)
