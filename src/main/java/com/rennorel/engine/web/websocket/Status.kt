/*
 * Serializable WebSocket status message carrying an OK or ERROR code, optional text and an
 * optional refId.
 */
package com.rennorel.engine.web.websocket

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class Status(
    val status: StatusCode,
    val message: String? = null,
    @EncodeDefault
    override val msgId: Int = nextId(),
    val refId: Int? = null
) : WebSocketMessage() {
    @Serializable
    enum class StatusCode {
        OK,
        ERROR
    }
}
