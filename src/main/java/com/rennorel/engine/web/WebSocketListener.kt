/*
 * Callbacks for WebSocket lifecycle events, with separate handlers for text and binary messages.
 */
package com.rennorel.engine.web

internal interface WebSocketListener {
    fun onOpen()
    fun onClosing(code: Int, reason: String?)
    fun onClosed(code: Int, reason: String?)
    fun onMessage(msg: String)
    fun onMessage(bytes: ByteArray)
    fun onFailure(t: Throwable)
}
