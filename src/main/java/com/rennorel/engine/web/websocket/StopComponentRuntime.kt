/*
 * Serializable WebSocketMessage subtype carrying one runtime id plus the overridden msgId.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.Serializable

@Serializable
data class StopComponentRuntime(
    val runtimeId: String,
    override val msgId: Int
) : WebSocketMessage()
