/*
 * Checks that SdkExplorerExtension streams an activity's records over a websocket. A local test
 * server receives them, the test decodes them with the same codec, and aborting the activity
 * closes the socket normally.
 */
package com.rennorel.engine.activity.extension

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntime
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.statemachine.StateMachineBasedActivity
import com.rennorel.engine.activity.statemachine.stateMachineBuilder
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.record.PublicEventRecord
import com.rennorel.engine.recording.record.Record
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.components.DeviceShakeEvent
import com.rennorel.engine.sensors.components.ShakeDetector
import com.rennorel.engine.web.TestWebSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

private class ExplorerParameters : ActivityParameterSet()

/** Exposes the shakes. */
private object ShakeOnceSpec : ActivitySpec<ExplorerParameters>() {
    /**
     * Has one state that runs the detector and exposes its shakes, with no way to finish, so the
     * test ends it by abort.
     */
    override fun instantiateActivity(bus: TypeDispatcher): Activity<ExplorerParameters> =
        object : StateMachineBasedActivity<ExplorerParameters>(bus) {
            override fun setupStateMachine() = stateMachineBuilder(initialState = "waiting", finalState = "done") {
                whenIn("waiting") {
                    activateComponents { -ShakeDetector }
                    exposeEvents(DeviceShakeEvent)
                }
            }
        }

    override fun listAvailableParameters() = ExplorerParameters()
    override fun componentsFor(parameters: ExplorerParameters) = listOf(ShakeDetector.configure(ShakeDetector.instantiateConfig()))
    /**
     * Declares the event that the records carry; the codec below is built from this spec's
     * serializers module.
     */
    override fun listAvailableEvents() = listOf(DeviceShakeEvent)
}

@RunWith(RobolectricTestRunner::class)
class SdkExplorerExtensionTest {
    /**
     * A fresh server is made for each test instance, and tearDown shuts it down.
     */
    private val server = TestWebSocketServer()

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() {
        server.shutdown()
        ActivityRuntime.abortAll()
        ComponentService.unloadAll()
    }

    @Test
    fun sendsTheRecordsOfAnActivityToTheServerUntilTheActivityEnds() {
        // A JSON codec over the spec's serializers module; the same instance goes to the
        // extension, so the test decodes records exactly as they were encoded.
        val codec = Codec.buildFor(EventRecordingFormat.JSON, ShakeOnceSpec.serializersModule())
        val builder = ActivityRuntime.builderFor(ShakeOnceSpec)
        // The extension gets the server's URL, a client name and the codec it writes records with.
        builder.registerExtension(SdkExplorerExtension(server.url, "explorer #1", codec))
        val runtime = builder.start()
        (0 until 30).forEach { runtime.inject(AccelerometerData(it / 100.0, Acceleration(0.0, 0.0, 20.0))) }

        // The message that next returns is text holding one encoded Record: a public event record
        // that wraps the shake.
        val record = codec.decodeFromString(Record.serializer(), server.next() as String) as PublicEventRecord
        assertTrue(record.event is DeviceShakeEvent)
        // The client name arrives as a query parameter, with "explorer #1" turned into explorer_1.
        assertEquals("/ws?client=explorer_1", server.requestPath())
        runtime.abort()
        // Aborting ends the extension's session, and the server sees close code 1000, the normal
        // closure.
        assertEquals(1000, server.awaitClosed())
    }
}
