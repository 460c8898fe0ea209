/*
 * Runs small activities through ActivityRuntime with an EventRecordingExtension attached. It then
 * reads the written file back through Recording, with a Codec built for the same format and
 * serializers module. ShakesSpec drives a shake detector from injected accelerometer samples.
 * SourcesAndCommandsSpec reuses it and adds camera and AR requirements and two serializable
 * commands. The tests check that the file holds the events, the parameters record and the
 * metadata, that a custom file name is the name reported, and that requirement fulfillments are
 * written only when asked. tearDown aborts all runtimes and unloads components, so no test
 * inherits a running activity.
 */
package com.rennorel.engine.recording

import android.os.Looper
import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityCommand
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntime
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.activityCommand
import com.rennorel.engine.activity.statemachine.StateMachineBasedActivity
import com.rennorel.engine.activity.statemachine.stateMachineBuilder
import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.ar.SessionDelegate
import com.rennorel.engine.ar.requirement.ARSessionRequirement
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate
import com.rennorel.engine.camera.requirement.CameraSessionRequirement
import com.rennorel.engine.components.ComponentService
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.recording.extension.EventRecordingExtension
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.extension.EventRecordingOptions
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.record.ActivityCommandRecord
import com.rennorel.engine.recording.record.ActivityParametersRecord
import com.rennorel.engine.recording.record.ActivityRequirementRecord
import com.rennorel.engine.recording.serialization.SerializableAugmentedRealitySource
import com.rennorel.engine.recording.serialization.SerializableVideoSource
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.components.DeviceShakeEvent
import com.rennorel.engine.sensors.components.ShakeDetector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlinx.serialization.Serializable

/**
 * Carries no parameters and is shared by both specs.
 */
private class ShakeParameters : ActivityParameterSet()

/** Exposes the shakes until it is ended. */
private object ShakesSpec : ActivitySpec<ShakeParameters>() {
    /**
     * A state machine that stays in "waiting", with the shake detector active and its events
     * exposed. No transition to "done" is declared, so the activity ends only when its runtime is
     * aborted.
     */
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
    /**
     * The components loaded for this activity: one shake detector with its freshly instantiated
     * config.
     */
    override fun componentsFor(parameters: ShakeParameters) = listOf(ShakeDetector.configure(ShakeDetector.instantiateConfig()))
    override fun listAvailableEvents() = listOf(DeviceShakeEvent)
}

/**
 * Serializable, so the command can be written and read back. Data class equality with the
 * defaulted uid and timestamp makes a decoded SetLevel(3) equal to the one sent.
 */
@Serializable
data class SetLevel(val level: Int, override val uid: Long = 1, override val timestamp: Double = 0.0) : ActivityCommand

/**
 * Only defaulted fields, so Restart() equals any other Restart() and the read-back comparison
 * holds.
 */
@Serializable
data class Restart(override val uid: Long = 2, override val timestamp: Double = 0.0) : ActivityCommand

/** The shakes, asking for a camera and an AR session, and taking two commands. */
private object SourcesAndCommandsSpec : ActivitySpec<ShakeParameters>() {
    /**
     * Activity and components come from ShakesSpec, so this spec differs only in requirements and
     * commands.
     */
    override fun instantiateActivity(bus: TypeDispatcher) = ShakesSpec.initActivity(bus)
    override fun listAvailableParameters() = ShakeParameters()
    override fun componentsFor(parameters: ShakeParameters) = ShakesSpec.componentsFor(parameters)
    /**
     * The third test expects these two to be recorded in this order, under the ids
     * "_camera_session" and "_ar_session".
     */
    override fun listRequirementsFor(parameters: ShakeParameters) = listOf(CameraSessionRequirement(), ARSessionRequirement())
    /**
     * Both command types the third test sends.
     */
    override fun listAvailableCommands() = listOf(activityCommand<SetLevel>("sets a level"), activityCommand<Restart>("restarts"))
}

@RunWith(RobolectricTestRunner::class)
class EventRecordingExtensionTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() {
        // Runs even when a test fails, so a runtime left running cannot feed records into the next
        // test.
        ActivityRuntime.abortAll()
        ComponentService.unloadAll()
    }

    @Test
    fun recordsAnActivitysParametersMetadataAndEventsToAFile() {
        val shakes = mutableListOf<DeviceShakeEvent>()
        val options = EventRecordingOptions("run", EventRecordingFormat.JSON, ShakesSpec, recordingPath = folder.root.path)
        val builder = ActivityRuntime.builderFor(ShakesSpec)
        builder.registerExtension(EventRecordingExtension(options))
        // The shakes collected here are the events expected in the file. Thirty samples with z at
        // 20 and timestamps 0.00 to 0.29 are injected next.
        val runtime = builder.start().onEvent(DeviceShakeEvent) { shakes += it }
        (0 until 30).forEach { runtime.inject(AccelerometerData(it / 100.0, Acceleration(0.0, 0.0, 20.0))) }
        // Polls for up to five seconds of wall time, idling the main looper on each pass, until at
        // least one shake arrives.
        val end = System.currentTimeMillis() + 5000
        while (shakes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Records still on their way to the file when the activity ends are lost.
        runtime.bus.waitUntilIdle()
        // Aborting ends the activity; what reached the file before this point is what gets read
        // back.
        runtime.abort()

        // No fileName is given in the options, and the file is read as event_recording.json in the
        // recording folder.
        val file = File(folder.root, "event_recording.json")
        // The codec needs ShakesSpec's serializers module to decode DeviceShakeEvent. The lambda
        // lets Recording read the file's lines lazily.
        val recording = Recording({ file.readLines().asSequence() }, Codec.buildFor(EventRecordingFormat.JSON, ShakesSpec.serializersModule()))
        // Every shake the listener saw, in the same order, and no others.
        assertEquals(shakes, recording.filterEvent<DeviceShakeEvent>().toList())
        // Exactly one parameters record, identified by the spec's qualified class name.
        assertEquals(ShakesSpec::class.qualifiedName, recording.filterRecord<ActivityParametersRecord>().single().identifier)
        assertNotNull(recording.activityMetadata)
    }

    @Test
    fun theFileNameItReportsIsTheOneItWritesUnderACustomName() {
        val options = EventRecordingOptions("run", EventRecordingFormat.JSON, ShakesSpec, recordingPath = folder.root.path,
            fileName = "shakes.json")
        val extension = EventRecordingExtension(options)
        val builder = ActivityRuntime.builderFor(ShakesSpec)
        builder.registerExtension(extension)
        val runtime = builder.start()
        // Lets queued records reach the file before abort; the assertion below needs a non-empty
        // file.
        runtime.bus.waitUntilIdle()
        runtime.abort()

        // recordingFileNames must hold exactly one name, and that name must resolve to a non-empty
        // file in the folder. This ties the reported name to the written file.
        assertTrue(File(folder.root, extension.recordingFileNames.single()).length() > 0)
    }

    @Test
    fun aRecordingOfSourceFulfillmentsAndCommandsReadsBackAndFulfillmentsAreLeftOutWhenAsked() {
        // Each call records into its own new subfolder, so the two runs do not share one
        // event_recording.cbor.
        fun record(recordRequirementFulfillments: Boolean): Recording {
            val folder = folder.newFolder()
            val options = EventRecordingOptions("run", EventRecordingFormat.CBOR, SourcesAndCommandsSpec, recordingPath = folder.path,
                recordRequirementFulfillments = recordRequirementFulfillments)
            val builder = ActivityRuntime.builderFor(SourcesAndCommandsSpec)
            // Both requirements are fulfilled with sources that do nothing. The recording is
            // expected to hold the serializable source objects in their place.
            builder.fulfill(object : VideoSource {
                override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {}
                override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {}
            })
            builder.fulfill(object : AugmentedRealitySource {
                override fun subscribe(sessionDelegate: SessionDelegate) {}
                override fun unsubscribe(sessionDelegate: SessionDelegate) {}
            })
            builder.registerExtension(EventRecordingExtension(options))
            val runtime = builder.start()
            runtime.sendCommand(SetLevel(3))
            runtime.sendCommand(Restart())
            // Runs the main looper's pending tasks before abort; the two commands sent above are
            // then expected in the file.
            shadowOf(Looper.getMainLooper()).idle()
            runtime.abort()
            val file = File(folder, "event_recording.cbor")
            // Decoded with the same format and the spec's serializers module built for a
            // ShakeParameters instance.
            return Recording({ file.readLines().asSequence() },
                Codec.buildFor(EventRecordingFormat.CBOR, SourcesAndCommandsSpec.serializersModule(ShakeParameters())))
        }

        val recording = record(recordRequirementFulfillments = true)
        assertEquals(listOf("_camera_session" to SerializableVideoSource, "_ar_session" to SerializableAugmentedRealitySource),
            recording.filterRecord<ActivityRequirementRecord>().map { it.id to it.fulfillment }.toList())
        assertEquals(listOf(SetLevel(3), Restart()), recording.filterRecord<ActivityCommandRecord>().map { it.command }.toList())
        // With the flag off, the file must hold no requirement records; commands are not checked
        // in this run.
        assertTrue(record(recordRequirementFulfillments = false).filterRecord<ActivityRequirementRecord>().none())
    }
}
