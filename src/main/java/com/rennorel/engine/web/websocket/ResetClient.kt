/*
 * Serializable websocket message carrying only the msgId inherited from WebSocketMessage.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.Serializable

@Serializable
data class ResetClient(override val msgId: Int) : WebSocketMessage()
