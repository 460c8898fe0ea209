/*
 * Request to cancel, in one runtime, a subscription by the id SubscriptionResult returned.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.Serializable

@Serializable
data class UnsubscribeComponentEvent(
    val runtimeId: String,
    val subscriptionId: Long,
    override val msgId: Int,
) : WebSocketMessage()
