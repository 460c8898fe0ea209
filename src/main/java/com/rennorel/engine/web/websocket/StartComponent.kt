/*
 * Serializable websocket message naming a runtime and a component, with an optional instanceId.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * EncodeDefault writes instanceId into the output even when it keeps its null default.
 */
@Serializable
data class StartComponent(
    val runtimeId: String,
    val componentId: String,
    @EncodeDefault val instanceId: String? = null,
    override val msgId: Int
) : WebSocketMessage()
