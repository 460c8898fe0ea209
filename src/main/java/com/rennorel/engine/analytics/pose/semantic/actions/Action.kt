package com.rennorel.engine.analytics.pose.semantic.actions

import kotlinx.serialization.Serializable

/**
 * An action spanning from [start] to [end], identified by its type.
 */
@Serializable
data class Action(
    val start: Double,
    val end: Double,
    val actionTypeIdentifier: String
)
