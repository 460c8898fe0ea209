package com.rennorel.engine.web

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.tls.OkHostnameVerifier
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * A websocket connection to [url], handed on to OkHttp. Server certificates are checked by [TrustManager];
 * with [trustSelfSignedCerts] a server that presents one currently valid self-signed certificate is accepted too,
 * and its host name is then not checked. Any other chain is checked as without the flag.
 */
internal class WebSocket(val url: String, trustSelfSignedCerts: Boolean) {

    private val trustManager: X509TrustManager = if (trustSelfSignedCerts) object : X509TrustManager {
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            try {
                TrustManager.checkServerTrusted(chain, authType)
            } catch (e: CertificateException) {
                // Past the platform's trust, only a lone, currently valid self-signed certificate is accepted.
                if (!isLoneValidSelfSigned(chain)) throw e
            }
        }
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    } else TrustManager

    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
        sslSocketFactory(sslContext.socketFactory, trustManager)
        // A self-signed server may be reached by any host name; any other chain must name the host.
        if (trustSelfSignedCerts) hostnameVerifier { host, session ->
            isLoneValidSelfSigned(session.peerCertificates) || OkHostnameVerifier.verify(host, session)
        }
    }.build()

    /** Whether [chain] is one certificate, signed by its own key and valid now. */
    private fun isLoneValidSelfSigned(chain: Array<out Certificate>?): Boolean {
        val cert = chain?.singleOrNull() as? X509Certificate ?: return false
        return cert.subjectX500Principal == cert.issuerX500Principal && try {
            cert.verify(cert.publicKey)
            cert.checkValidity()
            true
        } catch (e: GeneralSecurityException) {
            false
        }
    }

    private var socket: okhttp3.WebSocket? = null

    /**
     * Connects in the background; [listener] is called on OkHttp's thread. A close started by the server is answered.
     */
    fun openSocket(listener: WebSocketListener) {
        socket = client.newWebSocket(Request.Builder().url(url).build(), object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) = listener.onOpen()
            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) = listener.onMessage(text)
            override fun onMessage(webSocket: okhttp3.WebSocket, bytes: ByteString) = listener.onMessage(bytes.toByteArray())
            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                listener.onClosing(code, reason)
                webSocket.close(1000, null)
            }
            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) = listener.onClosed(code, reason)
            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) = listener.onFailure(t)
        })
    }

    fun closeSocket(reason: String?) {
        socket?.close(1000, reason)
    }

    fun sendMessage(message: String) {
        socket?.send(message)
    }

    fun sendMessage(bytes: ByteArray) {
        socket?.send(bytes.toByteString())
    }
}
