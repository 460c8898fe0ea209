/*
 * Serializable record of a move from one action state to another, with a score.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine.events

import kotlinx.serialization.Serializable

@Serializable
data class ActionStateChange (
    val previousActionState: String,
    val currentActionState: String,
    val score: Float
)
