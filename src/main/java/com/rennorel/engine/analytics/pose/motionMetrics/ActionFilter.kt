/*
 * Serializable filter that matches an action type identifier by exact, case-sensitive string
 * equality.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

import kotlinx.serialization.Serializable

@Serializable
data class ActionFilter(val actionType: String) {

    fun appliesTo(actionTypeIdentifier: String): Boolean {
        return this.actionType == actionTypeIdentifier
    }
}
