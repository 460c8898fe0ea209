/*
 * kotlinx serialization writes each status by its entry name, so renaming an entry changes the
 * encoded form.
 */
package com.rennorel.engine.analytics.pose.semantic.actions

import kotlinx.serialization.Serializable

/**
 * Where an action stands: not begun, just begun, going on, or done.
 */
@Serializable
enum class ActionStatus {
    None,
    Started,
    Ongoing,
    Completed,
}
