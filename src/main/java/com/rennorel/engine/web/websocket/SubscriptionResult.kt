/*
 * Reply carrying a runtime subscription id, with the request's id echoed in refId.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionResult(
    val subscriptionId: Long,
    override val msgId: Int = nextId(),
    val refId: Int? = null,
) : WebSocketMessage()
