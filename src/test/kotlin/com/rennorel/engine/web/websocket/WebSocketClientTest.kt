/*
 * Tests WebSocketClient, which takes messages from a server and runs component runtimes for it,
 * talking JSON over TestWebSocketServer. Each message carries a msgId, and replies such as Status
 * and SubscriptionResult refer to it by refId. The first test walks one runtime from reset through
 * load, configure, subscribe and publish to stop. The second checks error replies, and the third
 * checks that every connect to an unreachable address reports a failure.
 */
package com.rennorel.engine.web.websocket

import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.runtime.parameter.identifier
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.components.AccelerationThresholdParameter
import com.rennorel.engine.sensors.components.DeviceShakeEvent
import com.rennorel.engine.sensors.components.ShakeDetector
import com.rennorel.engine.sensors.components.ShakeDetectorConfig
import com.rennorel.engine.web.TestWebSocketServer
import com.rennorel.engine.web.websocket.Status.StatusCode.ERROR
import com.rennorel.engine.web.websocket.Status.StatusCode.OK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class WebSocketClientTest {
    private val server = TestWebSocketServer()
    /**
     * JSON is a text format, so messages are sent and read as strings, and ShakeDetector's module
     * lets the shake and accelerometer events decode.
     */
    private val codec = Codec.buildFor(EventRecordingFormat.JSON, ShakeDetector.serializersModule())
    private lateinit var client: WebSocketClient

    @Volatile
    private var closed: Int? = null

    @Before
    fun setUp() {
        initializeSdkForTests()
        // autoConnect = true connects without a connect call, and onDisconnected stores the close
        // code that tearDown waits for.
        client = WebSocketClient(server.url, onDisconnected = { code, _ -> closed = code }, autoConnect = true)
    }

    @After
    fun tearDown() {
        client.disconnect()
        server.awaitClosed()
        // The server's close and the client's onDisconnected callback are both awaited, so neither
        // lands in the next test.
        server.await("close") { closed }
        server.shutdown()
        ComponentRuntime.unloadAll()
    }

    private fun send(message: WebSocketMessage) = server.send(codec.encodeToString(WebSocketMessage.serializer(), message))

    private fun reply(): WebSocketMessage = codec.decodeFromString(WebSocketMessage.serializer(), server.next() as String)

    /**
     * Reads the next reply, which must be a Status, and checks its code and refId; the message is
     * checked only when one is given.
     */
    private fun assertStatus(status: Status.StatusCode, refId: Int?, message: String? = null) {
        val reply = reply() as Status
        assertEquals(status, reply.status)
        assertEquals(refId, reply.refId)
        message?.let { assertEquals(it, reply.message) }
    }

    @Test
    fun runsAComponentForTheServerAndStreamsTheEventsItSubscribedTo() {
        val shakeDetector = ShakeDetector::class.qualifiedName!!
        val threshold = AccelerationThresholdParameter.identifier
        send(ResetClient(1))
        assertStatus(OK, 1)
        // The runtime is ready, and started, once a component is loaded into it.
        send(StartComponentRuntime("r1", startWhenReady = true, msgId = 2))
        send(LoadComponent("r1", shakeDetector, config = mapOf(threshold to "12.0"), msgId = 3))
        // Start and load are answered in either order, so their refIds 2 and 3 are compared as a
        // set.
        assertEquals(setOf(2, 3), List(2) { (reply() as Status).also { assertEquals(OK, it.status) }.refId }.toSet())
        send(ConfigureComponent("r1", shakeDetector, config = mapOf(threshold to "15.0"), msgId = 4))
        assertStatus(OK, 4)
        val runtime = client.componentRuntimes.getValue("r1")
        // The configured threshold replaces the loaded one: 15.0, not 12.0.
        assertEquals(15.0, (ComponentService.getConfig(runtime.components.single()) as ShakeDetectorConfig).threshold, 0.0)
        send(StartComponent("r1", shakeDetector, msgId = 5))
        assertStatus(OK, 5)

        send(SubscribeComponentEvent("r1", DeviceShakeEvent::class.qualifiedName!!, 6))
        val subscription = reply() as SubscriptionResult
        assertEquals(6, subscription.refId)
        assertTrue(subscription.subscriptionId > 0)

        // Published into the runtime without a reply; 0.3 s above the threshold is a shake.
        (0..3).forEach { send(PublishComponentEvent("r1", AccelerometerData(it / 10.0, Acceleration(0.0, 0.0, 20.0)), 7 + it)) }
        val event = reply() as PublicEventMessage
        assertTrue(event.event is DeviceShakeEvent)

        send(StopComponent("r1", shakeDetector, msgId = 11))
        assertStatus(OK, 11)
        send(StopComponentRuntime("r1", 12))
        assertStatus(OK, 12)
        // Stopping the runtime removes it from the client's map.
        assertTrue(client.componentRuntimes.isEmpty())
    }

    @Test
    fun answersAnUnknownComponentAndAMalformedMessageWithAnError() {
        send(LoadComponent("r1", "com.example.NoSuchComponent", msgId = 1))
        assertStatus(ERROR, 1, "unknown component: com.example.NoSuchComponent")
        send(ConfigureComponent("r1", ShakeDetector::class.qualifiedName!!, msgId = 2))
        // ShakeDetector was never loaded into r1, so configuring it returns an error.
        assertStatus(ERROR, 2)
        // Not a message at all: nothing to refer to.
        server.send("""{"_type":"com.rennorel.engine.web.websocket.ResetClient"}""")
        assertStatus(ERROR, null, "invalid message format")
    }

    @Test
    fun connectsAgainAfterAConnectionFailure() {
        // Opening and closing a ServerSocket on port 0 yields a free port that nothing listens on
        // afterwards.
        val port = ServerSocket(0).use { it.localPort }
        val failures = AtomicInteger()
        val unreachable = WebSocketClient("ws://127.0.0.1:$port", onFailure = { failures.incrementAndGet() })
        unreachable.connect()
        // server.await serves here only as a polling loop that idles the main looper until the
        // failure callback arrives.
        server.await("first failure") { failures.get().takeIf { it >= 1 } }
        unreachable.connect()
        // A second connect on the same client fails again and calls onFailure a second time.
        assertEquals(2, server.await("second failure") { failures.get().takeIf { it >= 2 } })
    }
}
