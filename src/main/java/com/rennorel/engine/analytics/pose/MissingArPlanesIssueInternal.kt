/*
 * Internal serializable counterpart of the plane issue, holding only timestamp and uid, with no id
 * field.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import kotlinx.serialization.Serializable

@Serializable
internal data class MissingArPlanesIssueInternal(
    override val timestamp: Double,
    override val uid: Long
) : Event
