package com.rennorel.engine.recording

import android.os.Looper
import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntime
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.statemachine.StateMachineBasedActivity
import com.rennorel.engine.activity.statemachine.stateMachineBuilder
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.recording.extension.EventRecordingExtension
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.extension.EventRecordingOptions
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.record.ActivityParametersRecord
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.components.DeviceShakeEvent
import com.rennorel.engine.sensors.components.ShakeDetector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

private class ShakeParameters : ActivityParameterSet()

/** Exposes the shakes until it is ended. */
private object ShakesSpec : ActivitySpec<ShakeParameters>() {
    override fun instantiateActivity(bus: TypeDispatcher): Activity<ShakeParameters> =
        object : StateMachineBasedActivity<ShakeParameters>(bus) {
            override fun setupStateMachine() = stateMachineBuilder(initialState = "waiting", finalState = "done") {
                whenIn("waiting") {
                    activateComponents { -ShakeDetector }
                    exposeEvents(DeviceShakeEvent)
                }
            }
        }

    override fun listAvailableParameters() = ShakeParameters()
    override fun componentsFor(parameters: ShakeParameters) = listOf(ShakeDetector.configure(ShakeDetector.instantiateConfig()))
    override fun listAvailableEvents() = listOf(DeviceShakeEvent)
}

@RunWith(RobolectricTestRunner::class)
class EventRecordingExtensionTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() {
        ActivityRuntime.abortAll()
        ComponentService.unloadAll()
    }

    @Test
    fun recordsAnActivitysParametersMetadataAndEventsToAFile() {
        val shakes = mutableListOf<DeviceShakeEvent>()
        val options = EventRecordingOptions("run", EventRecordingFormat.JSON, ShakesSpec, recordingPath = folder.root.path)
        val builder = ActivityRuntime.builderFor(ShakesSpec)
        builder.registerExtension(EventRecordingExtension(options))
        val runtime = builder.start().onEvent(DeviceShakeEvent) { shakes += it }
        (0 until 30).forEach { runtime.inject(AccelerometerData(it / 100.0, Acceleration(0.0, 0.0, 20.0))) }
        val end = System.currentTimeMillis() + 5000
        while (shakes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Records still on their way to the file when the activity ends are lost.
        runtime.bus.waitUntilIdle()
        runtime.abort()

        val file = File(folder.root, "event_recording.json")
        val recording = Recording({ file.readLines().asSequence() }, Codec.buildFor(EventRecordingFormat.JSON, ShakesSpec.serializersModule()))
        assertEquals(shakes, recording.filterEvent<DeviceShakeEvent>().toList())
        assertEquals(ShakesSpec::class.qualifiedName, recording.filterRecord<ActivityParametersRecord>().single().identifier)
        assertNotNull(recording.activityMetadata)
    }
}
