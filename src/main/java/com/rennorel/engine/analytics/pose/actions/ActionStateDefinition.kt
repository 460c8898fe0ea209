/*
 * Serializable definition of a named action state and its transitions.
 */
package com.rennorel.engine.analytics.pose.actions

import kotlinx.serialization.Serializable

/**
 * Missing stateLockCounter deserializes as 0; name and transitions are required.
 */
@Serializable
data class ActionStateDefinition(
    val name: String,
    val stateLockCounter: Int = 0,
    val transitions: List<ActionStateTransitionDefinition>
)
