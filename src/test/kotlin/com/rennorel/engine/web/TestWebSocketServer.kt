/*
 * Wraps MockWebServer so tests can play the server side of a websocket. A single enqueued upgrade
 * response accepts the client, and the listener stores the socket, the received messages and the
 * close code. Every wait goes through await, which polls for up to 5 s and idles the Robolectric
 * main looper between polls so client callbacks posted there can run.
 */
package com.rennorel.engine.web

import android.os.Looper
import okhttp3.Response
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A websocket server on 127.0.0.1 at a free port (OkHttp's MockWebServer) for one connection: it keeps the text
 * (String) and binary (ByteArray) messages it receives and answers a close. Waiting runs the main looper.
 */
class TestWebSocketServer {
    /**
     * Port 0 lets the system pick a free port, which url reads back.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val received = LinkedBlockingQueue<Any>()
    private val closed = LinkedBlockingQueue<Int>()

    @Volatile
    private var socket: okhttp3.WebSocket? = null

    val url: String get() = "ws://127.0.0.1:${server.port}"

    init {
        // Only one response is enqueued, so only the first connection is upgraded.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) {
                socket = webSocket
            }

            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) = received.put(text)
            override fun onMessage(webSocket: okhttp3.WebSocket, bytes: ByteString) = received.put(bytes.toByteArray())
            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                // Answering the close with the same code completes the handshake, after which
                // onClosed records the code.
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) = closed.put(code)
        }))
    }

    /**
     * Returns the first non-null value of poll, and after 5 s fails the test, naming what it
     * waited for.
     */
    fun <T> await(what: String, poll: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            poll()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
        }
        fail("no $what within 5 s")
        // fail throws, so this line only gives the function a value of type T for the compiler.
        error("unreachable")
    }

    /** The path and query the client connected with. */
    fun requestPath(): String? = server.takeRequest(5, TimeUnit.SECONDS)?.path

    /**
     * Sending waits until onOpen has stored the socket.
     */
    fun send(text: String) = await("connection") { socket }.send(text)
    fun send(bytes: ByteArray) = await("connection") { socket }.send(bytes.toByteString())

    /**
     * The 10 ms poll timeout lets await idle the looper between tries.
     */
    fun next(): Any = await("message") { received.poll(10, TimeUnit.MILLISECONDS) }
    fun awaitClosed(): Int = await("close") { closed.poll(10, TimeUnit.MILLISECONDS) }

    fun shutdown() = server.shutdown()
}
