/*
 * Serializable WebSocket message naming a runtime and component to stop; @EncodeDefault writes
 * instanceId even when it stays null, and msgId has no default.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class StopComponent(
    val runtimeId: String,
    val componentId: String,
    @EncodeDefault
    val instanceId: String? = null,
    override val msgId: Int
) : WebSocketMessage()
