/*
 * Error raised while handling a message; ref, when set, overrides the reply's refId.
 */
package com.rennorel.engine.web.websocket

class WebSocketException(
    override val message: String,
    override val cause: Throwable? = null,
    val ref: Int? = null,
) : RuntimeException()
