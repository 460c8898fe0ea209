/*
 * Serializable WebSocketMessage subtype pairing a runtime id and an event id with the overridden
 * msgId.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.Serializable

@Serializable
data class SubscribeComponentEvent(
    val runtimeId: String,
    val eventId: String,
    override val msgId: Int
) : WebSocketMessage()
