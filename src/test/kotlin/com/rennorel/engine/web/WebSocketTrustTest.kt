package com.rennorel.engine.web

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.security.cert.X509Certificate
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException

@RunWith(RobolectricTestRunner::class)
class WebSocketTrustTest {

    @Test
    fun withTrustSelfSignedCertsALoneSelfSignedCertificateIsAcceptedButALeafOfAnUntrustedCaIsRefused() {
        // Self-signed and naming no host: reached at 127.0.0.1 all the same.
        assertEquals("open", connect(HeldCertificate.Builder().build()))
        // certificateAuthority(0) makes a CA that may sign leaves but no further CAs.
        val ca = HeldCertificate.Builder().certificateAuthority(0).build()
        val leaf = HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName("127.0.0.1").build()
        // Sending the CA too makes a two-certificate chain, so the lone self-signed case does not
        // apply and the unknown CA is refused.
        val result = connect(leaf, ca.certificate)
        assertTrue("expected a refused handshake, got $result", result is SSLHandshakeException)
    }

    /** Connects with the flag to a TLS websocket server presenting [held]; "open" or the failure. */
    private fun connect(held: HeldCertificate, vararg intermediates: X509Certificate): Any? {
        val server = MockWebServer()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(held, *intermediates).build().sslSocketFactory(), false)
        // The server answers the client's close, so that its connection ends and it shuts down at once.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : okhttp3.WebSocketListener() {
            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }
        }))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Listener callbacks run on OkHttp's thread; the queue hands the first of them to the test
        // thread.
        val events = LinkedBlockingQueue<Any>()
        val socket = WebSocket("wss://127.0.0.1:${server.port}", trustSelfSignedCerts = true)
        socket.openSocket(object : WebSocketListener {
            override fun onOpen() = events.put("open")
            override fun onFailure(t: Throwable) = events.put(t)
            override fun onClosing(code: Int, reason: String?) = Unit
            override fun onClosed(code: Int, reason: String?) = Unit
            override fun onMessage(msg: String) = Unit
            override fun onMessage(bytes: ByteArray) = Unit
        })
        return try {
            // Yields null when neither open nor failure arrives within five seconds, which fails
            // both checks in the test.
            events.poll(5, TimeUnit.SECONDS)
        } finally {
            // Closing first lets the server's listener answer the close before shutdown.
            socket.closeSocket(null)
            server.shutdown()
        }
    }
}
