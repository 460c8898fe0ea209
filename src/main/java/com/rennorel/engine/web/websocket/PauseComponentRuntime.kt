package com.rennorel.engine.web.websocket

import kotlinx.serialization.Serializable

// 暂停本次组件的runtime运行（如果有）
@Serializable
data class PauseComponentRuntime(
    // 被暂停的 runtime 的 id
    val runtimeId: String,
    // 消息 id
    override val msgId: Int
): WebSocketMessage()
