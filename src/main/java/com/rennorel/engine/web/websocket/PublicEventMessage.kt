package com.rennorel.engine.web.websocket

import com.rennorel.engine.event.PublicEvent
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * Public event message.
 *
 * @param event Public event.
 * @param subscriptionId Subscription ID if this message is targeted to a specific subscription.
 * @param msgId Unique message ID. Defaults to the next message ID; always encoded.
 */
@Serializable
data class PublicEventMessage(
    @Polymorphic val event: PublicEvent,
    val subscriptionId: Long? = null,
    @EncodeDefault override val msgId: Int = nextId()
) : WebSocketMessage()
