package com.rennorel.engine.web.websocket

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

// 加载（实例化）一个组件。
// instanceId 与 config 即使为默认值 null 也会写入序列化结果。
@Serializable
data class LoadComponent(
    // 组件 runtime 的标识
    val runtimeId: String,
    val componentId: String,
    @EncodeDefault val instanceId: String? = null,
    @EncodeDefault val config: Map<String, String>? = null,
    override val msgId: Int
): WebSocketMessage()
