/*
 * Records the initialization of a pose action model, with a timestamp and a uid that defaults to
 * Event.uid(), using a custom serializer.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.models.PoseActionModel
import com.rennorel.engine.event.Event
import kotlinx.serialization.Serializable

@Serializable(with = SimplifiedNetworkInitEventSerializer::class)
data class SimplifiedNetworkInitEvent(
    val modelIdentifier: PoseActionModel,
    override val timestamp: Double,
    override val uid: Long = Event.uid()
) : Event
