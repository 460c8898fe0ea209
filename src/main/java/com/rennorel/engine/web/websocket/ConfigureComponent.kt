package com.rennorel.engine.web.websocket

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Configure a component.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal data class ConfigureComponent(
    val runtimeId: String,
    val componentId: String,
    @EncodeDefault val instanceId: String? = null,
    @EncodeDefault val config: Map<String, String>? = null,
    override val msgId: Int
) : WebSocketMessage()
