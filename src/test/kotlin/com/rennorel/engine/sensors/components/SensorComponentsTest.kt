/*
 * Drives the sensor components through a ComponentRuntime. Accelerometer and Gyroscope read
 * Robolectric's shadow SensorManager, while ShakeDetector and TiltAnalytics are fed readings
 * published straight into the runtime. The detector tests wait with awaitUntil, then wait 200 ms
 * longer and idle the main looper again, so any extra event would be counted as well. A fresh
 * runtime is made before each test, and every runtime is unloaded after it.
 */
package com.rennorel.engine.sensors.components

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.sensors.Acceleration
import com.rennorel.engine.sensors.AccelerometerData
import com.rennorel.engine.sensors.GravityData
import com.rennorel.engine.sensors.GyroscopeData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class SensorComponentsTest {
    private lateinit var runtime: ComponentRuntime

    @Before
    fun setUp() {
        initializeSdkForTests()
        runtime = ComponentRuntime()
    }

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    /** Runs the main looper until [done] holds; the pipelines work on their own threads. */
    private fun awaitUntil(done: () -> Boolean) {
        // Waits at most 5 s and then returns, and the assertion after it reports the failure.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun sensorComponentsPublishTheReadingsOfAndroidSensors() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // No magnetometer is added to the shadow device, and the end of this test relies on that.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        val received = mutableListOf<AccelerometerData>()
        runtime.load(Accelerometer).load(Gyroscope).onEvent(AccelerometerData::class) { received += it }
        // A gyroscope exists but never sends, so any GyroscopeData fails the test.
        runtime.onEvent(GyroscopeData::class) { error("no gyroscope reading was sent") }
        runtime.start()

        val accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Sensor timestamps are in nanoseconds: 2_500_000_000 ns becomes 2.5 s.
        val event = SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(1f, 2f, 9.5f)).setTimestamp(2_500_000_000L).build()
        shadowOf(manager).sendSensorEventToListeners(event, accelerometer)
        awaitUntil { received.isNotEmpty() }
        assertEquals(2.5, received.single().timestamp, 1e-9)
        assertEquals(Acceleration(1.0, 2.0, 9.5), received.single().acceleration)

        // A sensor the device lacks has no pipeline: the component refuses to start.
        runtime.load(Magnetometer)
        // components.last() is the Magnetometer just loaded, and starting only that component must
        // fail.
        assertTrue(runCatching { runtime.start(runtime.components.last()) }.isFailure)
    }

    @Test
    fun shakeDetectorReportsOnlyAShake() {
        val shakes = mutableListOf<DeviceShakeEvent>()
        runtime.load(ShakeDetector).onEvent(DeviceShakeEvent::class) { shakes += it }
        runtime.start()
        // 100 Hz: one calm second, a 0.45 s shake well above the 11 m/s² threshold (75% of the last 0.5 s), another
        // calm second.
        val samples = (0 until 100).map { 9.8 } + (0 until 45).map { 20.0 } + (0 until 100).map { 9.8 }
        samples.forEachIndexed { i, z -> runtime.publish(AccelerometerData::class, AccelerometerData(i / 100.0, Acceleration(0.0, 0.0, z))) }
        awaitUntil { shakes.isNotEmpty() }
        // The extra wait gives a second shake time to arrive, so a count of 1 means only one shake
        // was reported.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shakes.size)
    }

    @Test
    fun tiltAnalyticsReportsOnlyWhenItsFlagsChange() {
        val tilts = mutableListOf<DeviceTilt>()
        runtime.load(TiltAnalytics).onEvent(DeviceTilt::class) { tilts += it }
        runtime.start()
        // Held still along the perfect vector (0, 0.95, 0.3), then turned upside down.
        val readings = (0 until 15).map { Acceleration(0.0, 9.5, 3.0) } + (0 until 5).map { Acceleration(0.0, -9.5, -3.0) }
        // Timestamps 1.0 + i/20 give 20 Hz: 15 steady readings from 1.0 to 1.7 s, then 5
        // upside-down ones up to 1.95 s.
        readings.forEachIndexed { i, g -> runtime.publish(GravityData::class, GravityData(1.0 + i / 20.0, g)) }
        awaitUntil { tilts.size >= 2 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // One event for the steady hold with a valid angle and one when the device turned over;
        // the repeated readings in between report nothing.
        assertEquals(listOf(false to true, false to false), tilts.map { it.tooMuchMovement to it.validAngle })
    }
}
