/*
 * Streams recorded activity to a web socket endpoint: writeRecord sends each record string as a
 * text message over the socket. The socket is opened from the constructor, so the connection
 * attempt starts as soon as the recorder exists. A connection failure or a closed connection calls
 * close, which joins the inherited queue and then closes the socket with reason "quit". Messages
 * arriving from the server are discarded.
 */
package com.rennorel.engine.activity.extension

import com.rennorel.engine.recording.internal.AbstractActivityRecorder
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.web.WebSocket
import com.rennorel.engine.web.WebSocketListener

class WebSocketRecorder(val websocketUrl: String, codec: Codec, trustSelfSingedCerts: Boolean) :
    AbstractActivityRecorder(codec, "websocket", "websocket") {
    private val websocket: WebSocket = WebSocket(websocketUrl, trustSelfSingedCerts)

    /**
     * This must stay after the websocket property, because initializers run in declaration order
     * and connect needs the socket already built.
     */
    init {
        connect()
    }

    fun connect() {
        extensionLogger.debug { "Connecting to web socket endpoint at: $websocketUrl" }
        websocket.openSocket(object : WebSocketListener {
            override fun onOpen() {
                extensionLogger.info { "Established connection to: $websocketUrl " }
            }

            override fun onFailure(t: Throwable) {
                extensionLogger.error(t, "Web socket connection failed: ${t.message}")
                // Closing on failure stops further sends over the broken connection.
                this@WebSocketRecorder.close()
            }

            override fun onClosing(code: Int, reason: String?) {
                // The reason text is logged when the server gave one; otherwise the numeric close
                // code is logged.
                extensionLogger.debug { "Closing web socket connection: ${(reason ?: code)}" }
            }

            override fun onClosed(code: Int, reason: String?) {
                extensionLogger.info { "Closed web socket connection: ${(reason ?: code)}" }
                this@WebSocketRecorder.close()
            }

            override fun onMessage(msg: String) {
                // Incoming messages are ignored
            }

            override fun onMessage(bytes: ByteArray) {
                // Incoming messages are ignored
            }
        })
    }

    override fun close() {
        // Joining the queue before closing the socket lets pending records be written first.
        queue.join()
        websocket.closeSocket(reason = "quit")
    }

    override fun writeRecord(record: String) {
        websocket.sendMessage(record)
    }
}
