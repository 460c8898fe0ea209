/*
 * Serializable websocket message naming a runtime, with a startWhenReady flag and msgId.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.Serializable

@Serializable
data class StartComponentRuntime(
    val runtimeId: String,
    val startWhenReady: Boolean,
    override val msgId: Int
) : WebSocketMessage()
