package com.rennorel.engine.web.websocket

import com.rennorel.engine.event.PublicEvent
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * Publish a component event.
 *
 * @param runtimeId Target runtime ID.
 * @param event Public event.
 * @param msgId Unique message ID.
 */
@Serializable
data class PublishComponentEvent(
    val runtimeId: String,
    @Polymorphic val event: PublicEvent,
    override val msgId: Int
) : WebSocketMessage()
