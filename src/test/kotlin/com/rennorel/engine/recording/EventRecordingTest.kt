/*
 * Runs a ComponentRuntime with ShakeDetector and a recording component, feeds it accelerometer
 * samples, then reads the written file back through Recording and a Codec and compares it with
 * what was published and delivered. Each runtime is started, drained with bus.waitUntilIdle,
 * stopped and unloaded before its file is read, so the recorder has written everything it
 * received. TemporaryFolder gives every test a fresh directory, and unloadAll after each test
 * drops any runtime a failed test left loaded.
 */
package com.rennorel.engine.recording

import android.os.Looper
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.recording.components.EventRecordingComponent
import com.rennorel.engine.recording.components.EventRecordingComponentConfig
import com.rennorel.engine.recording.components.internal.UnitTestRecordingComponent
import com.rennorel.engine.recording.components.internal.UnitTestRecordingComponentConfig
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.serialization.serializersModule
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.components.DeviceShakeEvent
import com.rennorel.engine.sensors.components.ShakeDetector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventRecordingTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    /**
     * Gives up silently after 5 s, so a condition that never holds shows up as a failing assertion
     * afterwards.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // Lets tasks queued on the Robolectric main looper run while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun eventRecordingComponentWritesTheEventsOfARuntimeThatRecordingReadsBackInEachFormat() {
        // Every format runs the whole cycle in its own runtime and its own directory, since the
        // identifier names the directory.
        for (format in EventRecordingFormat.values()) {
            // Only the listed event types are recorded: the published samples and the shakes
            // ShakeDetector derives from them.
            val config = EventRecordingComponentConfig(listOf(AccelerometerData, DeviceShakeEvent)).apply {
                baseDirectory = folder.root.path
                identifier = "run $format"
                eventRecordingFormat = format
            }
            val shakes = mutableListOf<DeviceShakeEvent>()
            val runtime = ComponentRuntime().load(ShakeDetector).load(EventRecordingComponent, config)
            runtime.onEvent(DeviceShakeEvent) { shakes += it }
            runtime.start()
            // 0.3 s of shaking at 100 Hz: one shake once 0.25 s of samples are above the threshold.
            val samples = (0 until 30).map { AccelerometerData(it / 100.0, Acceleration(0.0, 0.0, 20.0)) }
            samples.forEach { runtime.publish(AccelerometerData::class, it) }
            awaitUntil { shakes.isNotEmpty() }
            // Events still queued for the recorder when it stops are dropped.
            runtime.bus.waitUntilIdle()
            runtime.stop()
            runtime.unload()

            // The space in the identifier becomes an underscore in the directory name, and the
            // extension is the lowercased format name; for example, "run CBOR" gives
            // run_CBOR/component_event_recording.cbor.
            val file = File(folder.root, "run_$format/component_event_recording.${format.name.lowercase()}")
            assertEquals(file.path, config.fullRecordingPath)
            // The codec is built from ShakeDetector's serializers module, which is used here to
            // decode both recorded event types.
            val recording = Recording({ file.readLines().asSequence() }, Codec.buildFor(format, ShakeDetector.serializersModule()))
            // Both lists must match in content and order: all 30 samples, and exactly the shakes
            // the subscriber saw.
            assertEquals(samples, recording.filterEvent<AccelerometerData>().toList())
            assertEquals(shakes, recording.filterEvent<DeviceShakeEvent>().toList())
        }
    }

    @Test
    fun recordingComponentWithVideoEnabledButNoVideoSourceStillRecordsEvents() {
        val config = UnitTestRecordingComponentConfig().apply {
            baseDirectory = folder.root.path
            identifier = "no video"
        }
        // No video source is loaded, only ShakeDetector, so the recorder gets events but no
        // frames.
        val runtime = ComponentRuntime().load(ShakeDetector).load(UnitTestRecordingComponent(), config)
        runtime.start()
        runtime.publish(AccelerometerData::class, AccelerometerData(0.0, Acceleration(0.0, 0.0, 20.0)))
        runtime.bus.waitUntilIdle()
        runtime.stop()
        runtime.unload()

        // Video recording is on by default in this config, so the file checked below shows that
        // events are written without a video source.
        assertTrue(config.enableVideoRecording)
        assertTrue(File(folder.root, "no_video/${config.eventFileName}.${config.eventRecordingFormat.name.lowercase()}").exists())
    }
}
