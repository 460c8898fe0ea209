/*
 * Owns one OkHttp client and at most one open socket. The trust manager is picked at construction
 * and the client is built from it. openSocket must run before the send and close calls, which do
 * nothing while no socket exists.
 */
package com.rennorel.engine.web

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * A websocket connection to [url], handed on to OkHttp. Server certificates are checked by [TrustManager];
 * with [trustSelfSignedCerts] any server certificate and host name is accepted.
 */
internal class WebSocket(val url: String, trustSelfSignedCerts: Boolean) {

    /**
     * With the flag set, both checks return without throwing, so every certificate chain passes.
     */
    private val trustManager: X509TrustManager = if (trustSelfSignedCerts) object : X509TrustManager {
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    } else TrustManager

    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        // The TLS context uses only the chosen trust manager: null key managers mean no client
        // certificate, and a null random means the default source.
        val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
        sslSocketFactory(sslContext.socketFactory, trustManager)
        // Without the flag, OkHttp's default host name verifier stays in place.
        if (trustSelfSignedCerts) hostnameVerifier { _, _ -> true }
    }.build()

    private var socket: okhttp3.WebSocket? = null

    /**
     * Connects in the background; [listener] is called on OkHttp's thread. A close started by the server is answered.
     */
    fun openSocket(listener: WebSocketListener) {
        socket = client.newWebSocket(Request.Builder().url(url).build(), object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) = listener.onOpen()
            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) = listener.onMessage(text)
            override fun onMessage(webSocket: okhttp3.WebSocket, bytes: ByteString) = listener.onMessage(bytes.toByteArray())
            // After the listener hears the server's close, the socket answers with code 1000 to
            // finish the close handshake.
            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                listener.onClosing(code, reason)
                webSocket.close(1000, null)
            }
            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) = listener.onClosed(code, reason)
            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) = listener.onFailure(t)
        })
    }

    /**
     * 1000 is the normal-closure code of the websocket protocol.
     */
    fun closeSocket(reason: String?) {
        socket?.close(1000, reason)
    }

    /**
     * OkHttp's send result, false when the message cannot be queued, is dropped here.
     */
    fun sendMessage(message: String) {
        socket?.send(message)
    }

    fun sendMessage(bytes: ByteArray) {
        socket?.send(bytes.toByteString())
    }
}
