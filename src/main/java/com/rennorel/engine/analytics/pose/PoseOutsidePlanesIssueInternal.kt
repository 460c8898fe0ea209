/*
 * Internal serializable event like the public issue, but without an id, and the caller must supply
 * the uid.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.math.Float2
import kotlinx.serialization.Serializable

@Serializable
internal data class PoseOutsidePlanesIssueInternal(
    val screenLocation: Float2,
    override val timestamp: Double,
    override val uid: Long
) : Event
