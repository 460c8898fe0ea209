/*
 * Drives WebSocketClientController against a local test websocket server, exchanging
 * WebSocketMessage values encoded with the protobuf codec. setUp registers one back camera with
 * sensor orientation 90 through Robolectric's camera shadows. The first test starts a component
 * runtime, loads an ARPublisher and subscribes to FrameMeta, then receives one frame's metadata
 * after the host session updates. The second test points the controller at a server answering 404
 * and counts logged errors and requests: one retry after a pause, none after stop. tearDown stops
 * the controller before waiting for the server to see the close.
 */
package com.rennorel.engine.unity

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import com.rennorel.engine.ar.NativeSession
import com.rennorel.engine.ar.components.ARPublisher
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.web.TestWebSocketServer
import com.rennorel.engine.web.websocket.LoadComponent
import com.rennorel.engine.web.websocket.PublicEventMessage
import com.rennorel.engine.web.websocket.StartComponentRuntime
import com.rennorel.engine.web.websocket.Status
import com.rennorel.engine.web.websocket.SubscribeComponentEvent
import com.rennorel.engine.web.websocket.SubscriptionResult
import com.rennorel.engine.web.websocket.WebSocketMessage
import kotlinx.serialization.BinaryFormat
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebSocketClientControllerTest {
    private val server = TestWebSocketServer()
    /**
     * Cast to BinaryFormat because messages travel as bytes both ways.
     */
    private val codec = Codec.buildFor(EventRecordingFormat.PROTOBUF, ARPublisher.serializersModule()) as BinaryFormat

    @Before
    fun setUp() {
        initializeSdkForTests()
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        val cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", characteristics)
    }

    @After
    fun tearDown() {
        // Stopped first, so the server has a close to wait for before it shuts down.
        WebSocketClientController.stop()
        server.awaitClosed()
        server.shutdown()
        ComponentRuntime.unloadAll()
    }

    private fun send(message: WebSocketMessage) = server.send(codec.encodeToByteArray(WebSocketMessage.serializer(), message))

    /**
     * Blocks on the server's next received item; a text frame would fail the ByteArray cast.
     */
    private fun reply(): WebSocketMessage = codec.decodeFromByteArray(WebSocketMessage.serializer(), server.next() as ByteArray)

    @Test
    fun controlsTheUnitySessionForTheServerInProtoBuf() {
        // The Unity host's part: its AR session, then the controller.
        val session = NativeSession()
        CoachSdk.unitySession = session
        WebSocketClientController.start(server.url)

        send(StartComponentRuntime("unity", startWhenReady = true, msgId = 1))
        send(LoadComponent("unity", ARPublisher::class.qualifiedName!!, "camera", mapOf("CameraPosition" to "BACK"), 2))
        // The two replies may come in either order, so their refIds are compared as a set, and
        // each must carry status OK.
        assertEquals(setOf(1, 2), List(2) { (reply() as Status).also { assertEquals(Status.StatusCode.OK, it.status) }.refId }.toSet())
        // Checked only after replies have arrived, so the connection is already open.
        assertTrue(WebSocketClientController.connected())
        send(SubscribeComponentEvent("unity", FrameMeta::class.qualifiedName!!, 3))
        assertEquals(3, (reply() as SubscriptionResult).refId)

        // The host updates its session once a drawn frame; the publisher reads it.
        session.resume()
        session.update()
        // Advances the main looper by 33 ms, about one frame at 30 per second, so pending
        // main-thread work from the update runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
        val meta = (reply() as PublicEventMessage).event as FrameMeta
        assertEquals(640, meta.camera.imageDimension.width)
    }

    @Test
    fun aRefusedConnectionIsRetriedAfterAPauseUntilTheControllerIsStopped() {
        val refusing = MockWebServer().apply {
            // Answers every request, the websocket upgrade included, with 404, so each connection
            // attempt fails.
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(404)
            }
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
        // Counts ERROR entries logged under the tag "Coach-AI"; each failed attempt is expected to
        // add one.
        fun failures() = ShadowLog.getLogsForTag("Coach-AI").count { it.type == android.util.Log.ERROR }
        WebSocketClientController.start("ws://127.0.0.1:${refusing.port}")
        // Waits for exactly one failure; the 300 ms sleep then shows that no second request came
        // right away.
        server.await("failure") { failures().takeIf { it == 1 } }
        Thread.sleep(300)
        assertEquals(1, refusing.requestCount)

        // Advancing the looper by one second lets the paused retry run, and it logs the second
        // failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.await("second failure") { failures().takeIf { it == 2 } }
        WebSocketClientController.stop()
        // After stop, two more looper seconds and 300 ms pass, and the request count must stay at
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(300)
        assertEquals(2, refusing.requestCount)
        refusing.shutdown()

        // Stopped, it starts again for the next server.
        WebSocketClientController.start(server.url)
        // A recorded request path on the test server shows a new connection after the earlier
        // stop.
        assertNotNull(server.requestPath())
    }
}
